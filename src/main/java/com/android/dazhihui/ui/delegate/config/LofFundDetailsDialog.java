/*
 * Shows a confirmation dialog for a fund's product documents and calls the caller's listener only
 * after the user has opened every listed document and ticked the check mark. The document list
 * comes from the JSON stored under the SANBAN_CYB preference key. loadDetails combines a
 * broker-specific section with the generic jjxqdzh section through parseDetails, and falls back to
 * a single built-in jjxq entry. Clicking a list item opens its document and sets its slot in
 * readFlags; onClick on the check mark tests those flags and flips protocolRead, which the confirm
 * button reads. getDetailUrl separately resolves just the jjxq document's URL for a fund code.
 */
package com.android.dazhihui.ui.delegate.config;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.LOFFundDetails;
import com.android.dazhihui.ui.screen.stock.PDFActivity;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PrefStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * lof基金资料确认表
 */
public class LofFundDetailsDialog implements View.OnClickListener {

    private Activity activity;
    private ConfirmDialog confirmDialog;
    /**
     * Set by the first getDetailUrl call and reused after that, whatever fund code is passed
     * later.
     */
    private LOFFundDetails cachedDetails;
    /**
     * Kept across showDetails calls; readFlags has one slot per entry, at the same index.
     */
    private LOFFundDetails[] detailsList;
    private LOFFundDetails jjxqDetails;
    private String fundCode;
    private LinearLayout protocolLayout;
    private TextView clientInfoView;
    private TextView confirmView;
    private ImageView checkView;
    private boolean[] readFlags;
    /**
     * True while the check mark is ticked; reset on every showDetails call.
     */
    private boolean protocolRead;

    public LofFundDetailsDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call inflates a fresh layout and ConfirmDialog, so item views go into the new layout
     * only; fundCode, readFlags and protocolRead are reset for this showing.
     */
    public void showDetails(String fundName, String fundCode, final ConfirmDialog.ActionListener listener) {
        this.fundCode = fundCode;
        View view = LayoutInflater.from(activity).inflate(R.layout.lof_fund_details_layout, null);
        clientInfoView = view.findViewById(R.id.tvClientInfo);
        confirmView = view.findViewById(R.id.tvConfirm);
        protocolLayout = view.findViewById(R.id.llProtocol);
        checkView = view.findViewById(R.id.ivCheck);
        checkView.setOnClickListener(this);
        confirmDialog = new ConfirmDialog();
        confirmDialog.setTitle("基金产品资料概要确认");
        confirmDialog.setCustomView(view);
        // Cancel goes through DismissListener to dismissDialog, closing confirmDialog without
        // calling listener.
        confirmDialog.setCancelButton("取消", DismissListener.create(this));
        // Fills lof_client_details with client name, client risk level, fund name and fund code in
        // that order, the first two taken from AppropriatenessConstants.
        String clientInfo = String.format(activity.getResources().getString(R.string.lof_client_details), AppropriatenessConstants.clientName, AppropriatenessConstants.clientRiskLevel, fundName, fundCode);
        clientInfoView.setText(clientInfo);
        checkView.setImageDrawable(activity.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));

        // The first showing loads the list and sizes readFlags to match; later showings keep the
        // list and clear every flag, so each document must be opened again.
        if (detailsList == null||detailsList.length==0) {
            detailsList = loadDetails();
            readFlags = new boolean[detailsList.length];
        } else {
            Arrays.fill(readFlags, false);
        }
        // getJjxqDetails runs after the list is loaded, so it searches the same entries listed
        // below.
        confirmView.setText(String.format(activity.getResources().getString(R.string.lof_details_confirm), getJjxqDetails().getTitle()));
        for (int i = 0; i < detailsList.length; i++) {
            LOFFundDetails item = detailsList[i];
            TextView itemView = new TextView(activity);
            itemView.setText(item.getTitle());
            itemView.setTextColor(activity.getResources().getColor(R.color.approriateness_blue));
            itemView.setTag(item);
            // The entry and its position are stored as tags, the position under the
            // R.id.llProtocol key, so itemClickListener knows which readFlags slot to set.
            itemView.setTag(R.id.llProtocol, i);
            itemView.setOnClickListener(itemClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5, 0, 0);
            protocolLayout.addView(itemView, layoutParams);

        }
        protocolRead = false;
        confirmDialog.setConfirmButton("确认", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                // Without the tick the listener is not called; instead setDismissOnConfirm(false)
                // is called and a tip asks the user to read and tick.
                if (protocolRead) {
                    if (null != listener) {
                        listener.onListener();
                    }
                    confirmDialog.dismiss();
                } else {
                    confirmDialog.setDismissOnConfirm(false);
                    Tips.show("请先阅读协议并打钩。", activity);
                }
            }
        });
        confirmDialog.show(activity);
    }

    /**
     * Package-private so DismissListener can close the dialog.
     */
    final void dismissDialog(){
        confirmDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        // Ticking needs every readFlags entry to be true, e.g. flags [true, false] show a tip and
        // leave the mark unticked; unticking always works. The drawable is changed before
        // protocolRead flips.
        if (v.getId() == R.id.ivCheck) {
            if (!protocolRead) {
                boolean result = true;
                for (boolean readFlag : readFlags) {
                    if (!readFlag) {
                        result = false;
                        break;
                    }
                }
                if (!result) {
                    confirmDialog.setDismissOnConfirm(false);
                    Tips.show("请先阅读协议并确认。", activity);
                    return;
                } else {
                    checkView.setImageDrawable(activity.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                }
            } else {
                checkView.setImageDrawable(activity.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
            }
            protocolRead = !protocolRead;
        }
    }

    private String buildDetailUrl(LOFFundDetails details, String fundCode) {
        String url;
        if ("1".equals(details.getIsCode())) {
            // With iscode 1 the fund code and &NOBACK=y are appended to info. For example, the
            // default entry's info ends in fundcode=, so code 161005 yields
            // ...fundcode=161005&NOBACK=y. Otherwise info is used as is.
            url = new StringBuilder(details.getInfo()).append(fundCode).append("&NOBACK=y").toString();
        } else {
            url = details.getInfo();
        }
        return url;
    }

    private View.OnClickListener itemClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LOFFundDetails details = (LOFFundDetails) v.getTag();
            // The position tag was stored as an Integer and is unboxed here.
            int index =(int) v.getTag(R.id.llProtocol);
            openDetail(details.getTitle(), buildDetailUrl(details, fundCode),(TextView) v,index);
        }
    };

    private void openDetail(String title, final String info,final TextView view,final int index) {
        // For broker id 8662 and links containing the PDF notice path, the file opens in
        // PDFActivity and the entry counts as read at once. Any other link opens in a full-screen,
        // non-cancelable web dialog and counts as read only when its confirm button is pressed.
        // Read entries turn gray.
        if (info.contains("wencai.ths8.com/fundNotice/pdf")&&AppConfig.getBrokerId()==8662){
            Intent intent=new Intent();
            intent.putExtra("PDF_URL", info);
            intent.setClass(activity, PDFActivity.class);
            activity.startActivity(intent);
            readFlags[index]=true;
            view.setTextColor(activity.getResources().getColor(R.color.white_gray));
        }else {
            MyWebVeiw webView=new MyWebVeiw(activity);
            webView.loadUrl(info);
            final ConfirmDialog dialog=new ConfirmDialog();
            dialog.setTitle(Functions.formatTitle(title));
            dialog.setCustomView(webView);
            dialog.setCancelable(false);
            dialog.setFullScreen(true);
            dialog.setConfirmButton("确认", new ConfirmDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                    readFlags[index]=true;
                    view.setTextColor(activity.getResources().getColor(R.color.white_gray));
                }
            });
            dialog.show(activity);
        }
    }

    private LOFFundDetails getJjxqDetails() {
        // The jjxq entry is looked up once and cached. If the list has no jjxq entry, the
        // default entry is used.
        if (jjxqDetails == null) {
            if (detailsList == null) {
                detailsList = loadDetails();
            }
            for (LOFFundDetails details : detailsList) {
                if ("jjxq".equals(details.getFlagId())) {
                    jjxqDetails = details;
                    break;
                }
            }
            if (jjxqDetails == null) {
                jjxqDetails = defaultDetails()[0];
            }
        }
        return jjxqDetails;
    }


    public String getDetailUrl(String fundCode) {
        LOFFundDetails details;
        // Only the first call parses preferences; the entry found is kept in cachedDetails and
        // reused, so later calls differ only by the fund code appended.
        if (cachedDetails != null) {
            details = cachedDetails;
        } else {
            String json = PrefStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // Reads only the generic jjxqdzh section, unlike loadDetails, which prefers
                    // the broker-specific one; passing null means parseDetails prepends nothing.
                    JSONArray detailsArray = dataObject.getJSONArray("jjxqdzh");
                    List<LOFFundDetails> list = parseDetails(detailsArray, null);
                    if (list != null && list.size() > 0) {
                        for (LOFFundDetails cache: list) {
                            if ("jjxq".equals(cache.getFlagId())) {
                                cachedDetails = cache;
                                break;
                            }
                        }
                    }
                    // 配置中没有基金详情时使用默认的
                    if (cachedDetails == null) {
                        cachedDetails = defaultDetails()[0];
                    }
                    details = cachedDetails;

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key falls back to the built-in entry, which is
                    // then cached like a parsed one.
                    cachedDetails = defaultDetails()[0];
                    details = cachedDetails;
                }
            } else {
                cachedDetails = defaultDetails()[0];
                details = cachedDetails;
            }
        }
        return buildDetailUrl(details, fundCode);
    }

    /**
     * 没有可用配置时的默认详情
     * @return 默认集合
     */
    private LOFFundDetails[] defaultDetails() {
        // Builds a new array and entry on each call; iscode 1 makes buildDetailUrl append the fund
        // code to info.
        LOFFundDetails details = new LOFFundDetails();
        details.setFlagId("jjxq");
        details.setTitle("《基金产品详情》");
        details.setIsCode("1");
        details.setInfo("http://funddetail.example:8411/Fund_web/pages/fund/detail.html?NOBACK=y&fundcode=");
        LOFFundDetails[] result = new LOFFundDetails[1];
        result[0] = details;
        return result;
    }

    /**
     * Returns the held list when it is non-empty; otherwise it builds a new array without storing
     * it, leaving that to the caller.
     */
    public LOFFundDetails[] loadDetails() {
        if (detailsList != null && detailsList.length > 0) {
            return detailsList;
        }
        String json = PrefStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // A missing broker section falls back to the generic one. getJSONArray throws
                // when the generic section is missing, and the catch returns the default entry.
                JSONArray detailsArray = dataObject.optJSONArray("jjxq" + AppConfig.getBrokerId());
                List<LOFFundDetails> list = parseDetails(dataObject.getJSONArray("jjxqdzh"), null);
                if (detailsArray == null || detailsArray.length() == 0) {
                    if (list != null && list.size() > 0) {
                        return list.toArray(new LOFFundDetails[list.size()]);
                    } else {
                        return defaultDetails();
                    }
                } else {
                    // Example: a broker section [A, B] with no jjxq entry and a generic section
                    // [J, K] give [J, A, B]; the generic section's first entry is prepended
                    // whatever its flag_id.
                    List<LOFFundDetails> merged = parseDetails(detailsArray, list);
                    if (merged != null && merged.size() > 0) {
                        return merged.toArray(new LOFFundDetails[merged.size()]);
                    } else {
                        if (list != null && list.size() > 0) {
                            return list.toArray(new LOFFundDetails[list.size()]);
                        } else {
                            return defaultDetails();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultDetails();
            }
        } else {
            return defaultDetails();
        }
    }

    /**
     * Every element must carry flag_id, title, iscode and info strings; a missing one throws
     * JSONException up to the caller's catch, which returns the default entry. A null or empty
     * list adds nothing in front.
     */
    private List<LOFFundDetails> parseDetails(JSONArray detailsArray, List<LOFFundDetails> list) throws JSONException {
        boolean hasJjxq = false;
        List<LOFFundDetails> detailsList = new ArrayList<>();
        for (int i = 0; i < detailsArray.length(); i++) {
            LOFFundDetails details = new LOFFundDetails();
            JSONObject object = detailsArray.getJSONObject(i);
            String flagId = object.getString("flag_id");
            if ("jjxq".equals(flagId)) {
                hasJjxq = true;
            }
            details.setFlagId(flagId);
            details.setTitle(object.getString("title"));
            details.setIsCode(object.getString("iscode"));
            details.setInfo(object.getString("info"));
            detailsList.add(details);
        }
        if (!hasJjxq && list != null && list.size() > 0) {
            detailsList.add(0, list.get(0));
        }
        return detailsList;
    }
}
