/*
 * Builds and drives the home screen of the app. onCreateView first runs initViews, which wires the
 * header, fixed module row, search box, ad carousel, function grid and marquee. It then runs
 * initData, which needs those views to exist: it fills the function grid from a bundled JSON asset
 * and loads tip JSON from prefs, or from an asset on first run. When tips are enabled, it also
 * starts a version check. That check chains two HTTP requests: versionRequest fetches a version
 * index, and if its "vs" differs from the stored one, tipRequest downloads the new config, stores
 * it in prefs and re-parses it. Ads come from AppDataManager through AdAdapter.setAds, which shows
 * or hides the ad strip, adjusts grid padding and starts auto-flipping. Theme changes recolor the
 * views, and mLookFace, set there, also drives the header background on scroll.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppDataManager;
import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.delegate.view.FunctionsView;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.model.stock.JpNewsVo;
import com.android.dazhihui.ui.model.stock.NewsVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomScrollView2;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.DzhRefreshLayout;
import com.android.dazhihui.ui.widget.VerticalMarqueeView;
import com.android.dazhihui.ui.widget.image.CachedImageLoader;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.DisplayUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PageNavigator;
import com.android.dazhihui.util.PrefStore;
import com.android.dazhihui.util.StatusBarUtil;
import com.android.dazhihui.util.ValidateUtils;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.view.SearchStockScreen;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticHomeFragment extends AdvertBaseFragment implements FunctionsView.FunctionItemClickListener {
    private View rootView;

    private DzhMainHeader header;
    /**
     * Loaded once by initializeHeaderBackdrops. Later code compares these instances by identity
     * with header.getBackground(), so the same objects must be reused rather than reloaded.
     */
    private android.graphics.drawable.Drawable whiteHeadBg, blackHeadBg;

    private CustomScrollView2 scrollView;
    private LinearLayout fixModuleLayout;
    private View dividerLine;

    private TextView searchEdit;

    private RelativeLayout adLayout;
    private ViewFlow adFlow;
    private LinearLayout containerLayout;
    private CircleFlowIndicator adIndicator = null;
    /**
     * Replaced wholesale by setAds only when at least one ad has an image; with no image ads the
     * previous list is kept.
     */
    private List<AdItem> adItems = new ArrayList<AdItem>();
    private AdAdapter adAdapter;
    private DzhRefreshLayout refreshLayout;
    private FunctionsView functionsView;
    /**
     * Rebuilt in place by syncFunctionItems from the global function map before each
     * functionsView.setData call.
     */
    private ArrayList<com.android.dazhihui.ui.model.stock.FunctionItemInfo> functionItems = new ArrayList();

    private VerticalMarqueeView marqueeView;

    /**
     * handleResponse tells responses apart by comparing the request object with these fields.
     * Creating a new request replaces the field, so a response to an older request no longer
     * matches either branch.
     */
    private HttpRequest versionRequest, tipRequest;
    /**
     * X position of the last ACTION_DOWN on the ad flow, used by onAdTouch to get the swipe
     * direction.
     */
    private int touchStartX = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initData, because initData calls functionsView.setData and
        // adAdapter.setAds, which need the views and adapter created here.
        rootView = inflater.inflate(R.layout.first_view_fragment, container, false);
        initViews();
        initData();
        return rootView;
    }

    private void initData() {
        // A parse failure of the bundled default is only logged, and the grid is then left without
        // items.
        String defaultJson = ValidateUtils.readAssetFile("home_function_default.txt");
        try {
            parseFunctionColumns(new JSONObject(defaultJson), false);
        } catch (Exception e) {
            Functions.logException(e);
        }

        // Tip data and the version check are skipped entirely unless at least one of the two tip
        // flags is on.
        if (AppConfig.isTipEnabled() || AppConfig.isKcbTipEnabled()) {
            String jsonContent;
            PrefStore prefStore = PrefStore.getInstance(getActivity());
            jsonContent = prefStore.getString("TIP_JSON");
            // 首次还未将内库版本信息存储到缓存
            if (TextUtils.isEmpty(jsonContent)) {
                // The asset is copied into prefs under TIP_JSON, so the version check started
                // below finds a local "vs" to compare. If the asset cannot be read, nothing is
                // stored and only the exception is logged.
                try {
                    AssetManager assetMgr = getActivity().getAssets();
                    InputStream inputStream = assetMgr.open("TIP_JSON.txt");
                    jsonContent = Functions.readStream(inputStream);
                    prefStore.putString("TIP_JSON", jsonContent);
                    parseKcbInfo(jsonContent);
                } catch (IOException e) {
                    Functions.logException(e);
                }
            } else {
                parseKcbInfo(jsonContent);
            }
            // Runs after the local copy is stored, because handleResponse reads the local version
            // back from prefs.
            requestLatestVersion();
        }
        AppDataManager.getInstance().requestData(getActivity());
        // Applies whatever ad data AppDataManager already holds. If there is none, the ad strip
        // stays hidden, as initViews left it.
        refreshAdData();
    }

    private void requestLatestVersion() {
        versionRequest = new HttpRequest();
        // The index file is named by channel id. Extra data 2 tags this as the TIP_JSON type,
        // which handleResponse and getVersionObject switch on.
        String url = "http://config.example:8411/api/getLastVersionByName/" + AppConfig.getChannelId() + ".json";
        versionRequest.setUrl(url);
        versionRequest.setExtraData(Integer.valueOf(2));
        registRequestListener(versionRequest);
        sendRequest(versionRequest);
    }

    /**
     * Walks array[0].data.kcbshougu[0].info and hands that string to DisplayUtils. A missing key
     * or a short array throws, is logged, and leaves the previously set info in place.
     */
    private void parseKcbInfo(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray kcb = data.getJSONArray("kcbshougu");
            JSONObject info = kcb.getJSONObject(0);
            String content = info.getString("info");
            DisplayUtils.getInstance().setKcbInfo(content);
        } catch (Exception e) {
            Functions.logException(e);
        }
    }

    /**
     * Picks one entry under "data", keyed by a channel-specific file name. For example, channel
     * 8635 with type 1 reads "8635_JJKH.json", and any channel with type 2 reads
     * "<channelId>.json". A type other than 0, 1 or 2 returns null.
     */
    private JSONObject getVersionObject(String json, int requestVersionTpe) throws JSONException {
        JSONObject dataObject = new JSONObject(json).getJSONObject("data");
        JSONObject versionObject = null;
        switch (requestVersionTpe) {
            case 0: {
                if (AppConfig.getChannelId() == 8621) {
                    versionObject = dataObject.getJSONObject("8621huarong.json");
                } else {
                    versionObject = dataObject.getJSONObject(AppConfig.getChannelId() + "_HGTKT.json");
                }
            }
            break;
            case 1: {
                if (AppConfig.getChannelId() == 8635) {
                    versionObject = dataObject.getJSONObject(AppConfig.getChannelId() + "_JJKH.json");
                } else {
                    versionObject = dataObject.getJSONObject(AppConfig.getChannelId() + ".json");
                }
            }
            break;
            case 2: {
                versionObject = dataObject.getJSONObject(AppConfig.getChannelId() + ".json");
            }
            break;
        }
        return versionObject;
    }

    /**
     * Downloads the full config from the URL given in the version index. It tags the request with
     * the same type so the tipRequest branch knows which pref key to write.
     */
    private void requestVersionConfig(int versionType, String downloadUrl) {
        tipRequest = new HttpRequest();
        tipRequest.setUrl(downloadUrl);
        tipRequest.setExtraData(Integer.valueOf(versionType));
        registRequestListener(tipRequest);
        sendRequest(tipRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class handles its own requests first; both branches below act only on the two
        // requests this class created.
        super.handleResponse(request, response);
        if (request == versionRequest) {
            BinaryResponse buffRsp = (BinaryResponse) response;
            // A null response ends handling with no retry.
            if (buffRsp == null) return;
            byte[] bytes = buffRsp.getData();
            try {
                // Unboxes the Integer type set with setExtraData when the request was built.
                int requestType = (int) request.getExtraData();
                String remoteVersionJson = new String(bytes, "UTF-8");
                String localVersionJson = "";
                PrefStore prefStore = PrefStore.getInstance(getActivity());
                // The type selects a pref key: 0 is RISK_TIP, 1 is JJKH_JSON and 2 is TIP_JSON.
                // The tipRequest branch below uses the same mapping.
                if (requestType == 0) {
                    localVersionJson = prefStore.getString("RISK_TIP");
                } else if (requestType == 1) {
                    localVersionJson = prefStore.getString("JJKH_JSON");
                } else if (requestType == 2) {
                    localVersionJson = prefStore.getString("TIP_JSON");
                }
                // The stored config is a JSON array whose first element holds the version at
                // header.vs.
                JSONArray localArray = new JSONArray(localVersionJson);
                String localVersion = localArray.getJSONObject(0).getJSONObject("header").getString("vs");

                JSONObject remoteObject = getVersionObject(remoteVersionJson, requestType);
                String remoteVersion = remoteObject.getString("vs");
                String downloadUrl = remoteObject.getString("downloadUrl");

                // Compares the version strings for plain equality, so any difference starts a
                // download. For example, local "1.2" against remote "1.1" still fetches the remote
                // file.
                if (!remoteVersion.equals(localVersion)) {
                    requestVersionConfig(requestType, downloadUrl);
                }
            } catch (Exception e) {
                Functions.logException(e);
            }
        } else if (request == tipRequest) {
            BinaryResponse buffRsp = (BinaryResponse) response;
            if (buffRsp == null) return;
            byte[] bytes = buffRsp.getData();
            try {
                String newestVersionJson = new String(bytes, "UTF-8");
                int requestType = (int) request.getExtraData();
                // Stores the downloaded body as-is under the type's key, replacing the old local
                // copy that the next version check will compare against.
                if (requestType == 0) {
                    PrefStore.getInstance(getActivity()).putString("RISK_TIP", newestVersionJson);
                } else if (requestType == 1) {
                    PrefStore.getInstance(getActivity()).putString("JJKH_JSON", newestVersionJson);
                } else if (requestType == 2) {
                    PrefStore.getInstance(getActivity()).putString("TIP_JSON", newestVersionJson);
                    // Only TIP_JSON is re-parsed at once; the other two types are only stored.
                    parseKcbInfo(newestVersionJson);
                }
            } catch (Exception e) {
                Functions.logException(e);
            }
        }
    }

    public void refreshAdData() {
        JpNewsVo vo = AppDataManager.getInstance().getJpNewsVo();
        if (vo != null) {
            // setAds also decides whether the ad strip is shown and starts flipping.
            adAdapter.setAds(vo.getDataList());
        }
    }

    /**
     * Each columnMap entry must carry all six string keys. A missing key throws before
     * saveFunctionItems runs, so the whole parse is abandoned and the grid keeps its current
     * items.
     */
    private void parseFunctionColumns(JSONObject jsonObject, boolean isCache) throws JSONException {
        JSONArray columnMap = jsonObject.getJSONArray("columnMap");
        List<com.android.dazhihui.ui.model.stock.FunctionItemInfo> histories = new ArrayList();
        for (int j = 0; j < columnMap.length(); j++) {
            JSONObject object = columnMap.getJSONObject(j);
            String funid = object.getString("funid");
            String funname = object.getString("funname");
            com.android.dazhihui.ui.model.stock.FunctionItemInfo item = new com.android.dazhihui.ui.model.stock.FunctionItemInfo();
            item.setSgamer(object.getString("sgamer"));
            item.setFunname(funname);
            item.setLinkurl(object.getString("linkurl"));
            item.setImgurl(object.getString("imgurl"));
            item.setLinktype(object.getString("linktype"));
            item.setFunid(funid);
            // Entries with an invalid or empty funid, an empty funname or an empty imgurl are
            // dropped without notice.
            if (Functions.isValidFunId(funid) &&
                    !TextUtils.isEmpty(funid) &&
                    !TextUtils.isEmpty(funname) &&
                    !TextUtils.isEmpty(object.getString("imgurl"))) {
                histories.add(item);
            }
        }
        saveFunctionItems(histories, isCache);
    }

    private void saveFunctionItems(List<FunctionItemInfo> histories, boolean isCache) {
        // Clears the shared global map, then refills it. The key is the trimmed funid followed by
        // the trimmed funname, so "101 " and "Quotes" give "101Quotes". Two entries with the same
        // id and name collapse into the last one.
        AppGlobals.getInstance().clearFunctionItems();
        for (FunctionItemInfo item : histories) {
            AppGlobals.getInstance().putFunctionItem(item.getFunid().trim() + item.getFunname().trim(), item);
        }
        syncFunctionItems();
        functionsView.setData(functionItems);
    }

    /**
     * Rebuilds functionItems from the global map in the map's iteration order and keeps one item
     * per funid. If keys "101A" and "101B" both have funid 101, the later one takes the earlier
     * one's slot. If the map is empty, the list is just cleared.
     */
    private void syncFunctionItems() {
        functionItems.clear();
        if (AppGlobals.getInstance().getFunctionItems().size() > 0) {
            boolean isFind = false;
            Iterator localIterator = AppGlobals.getInstance().getFunctionItems().keySet().iterator();
            while (localIterator.hasNext()) {
                String tkey = (String) localIterator.next();
                com.android.dazhihui.ui.model.stock.FunctionItemInfo titem = (com.android.dazhihui.ui.model.stock.FunctionItemInfo) AppGlobals.getInstance().getFunctionItems().get(tkey);
                // Each item starts as non-removable; the loop below sets the final flag.
                titem.setRemovable(false);
                isFind = false;
                for (int i = 0; i < functionItems.size(); i++) {
                    if (((com.android.dazhihui.ui.model.stock.FunctionItemInfo) functionItems.get(i)).getFunid().equals(titem.getFunid())) {
                        functionItems.set(i, titem);
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    functionItems.add(titem);
                }
            }
            for (int i = 0; i < functionItems.size(); i++) {
                // This key is built without trimming, so it matches a map key only when funid and
                // funname carry no surrounding spaces. When it does not match, the item is marked
                // removable.
                String tkey = ((com.android.dazhihui.ui.model.stock.FunctionItemInfo) functionItems.get(i)).getFunid() + ((com.android.dazhihui.ui.model.stock.FunctionItemInfo) functionItems.get(i)).getFunname();
                if (AppGlobals.getInstance().getFunctionItems().containsKey(tkey)) {
                    ((com.android.dazhihui.ui.model.stock.FunctionItemInfo) functionItems.get(i)).setRemovable(false);
                } else {
                    ((com.android.dazhihui.ui.model.stock.FunctionItemInfo) functionItems.get(i)).setRemovable(true);
                }
            }
        }
    }

    private void initViews() {
        header = rootView.findViewById(R.id.dzhMainHeader);
        // The header drawables are loaded before any scroll listener can ask for them.
        initializeHeaderBackdrops();

        scrollView = rootView.findViewById(R.id.home_scrollview);
        // The listener helpers are given this fragment; the package-private handlers below are not
        // called anywhere inside this class.
        scrollView.setOnScrollChangeListener(HomeScrollListener.create(this));

        fixModuleLayout = rootView.findViewById(R.id.linear_fixModule);
        fixModuleLayout.setVisibility(View.VISIBLE);

        // 8 is the value of View.GONE.
        rootView.findViewById(R.id.tvOpenAccount).setVisibility(8);
        LinearLayout openAccountLayout = rootView.findViewById(R.id.linear_openAccount);
        openAccountLayout.setOnClickListener(HomeClickListener.create(this));

        LinearLayout palmRoomLayout = rootView.findViewById(R.id.linear_myPalmRoom);
        palmRoomLayout.setOnClickListener(HomeActionClickListener.create(this));

        // Channel-specific layout: 8671 shows the open-account entry and hides the palm-room one,
        // and 8663 hides the whole fixed module row.
        if (AppConfig.getChannelId() == 8671) {
            openAccountLayout.setVisibility(View.VISIBLE);
            palmRoomLayout.setVisibility(View.GONE);
        } else if (AppConfig.getChannelId() == 8663) {
            fixModuleLayout.setVisibility(View.GONE);
        }

        dividerLine = rootView.findViewById(R.id.lineKHZT);
        // The divider stays hidden, but changeLookFace still recolors it.
        dividerLine.setVisibility(View.GONE);

        searchEdit = rootView.findViewById(R.id.edit);
        searchEdit.setHintTextColor(getResources().getColor(R.color.white));
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("searchType", 0);
                ((BaseActivity) getActivity()).startActivity(SearchStockScreen.class, bundle);
            }
        });

        // Inflated with no parent and inserted at index 0 of the container, so it sits above the
        // other content. It stays GONE until setAds finds ads with images.
        adLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hj_ui_ads2, null);
        adAdapter = new AdAdapter(getActivity());
        adFlow = (ViewFlow) adLayout.findViewById(R.id.vf_ad);
        // The touch listener sees each event before the flow; onAdTouch returns false, so the flow
        // still handles the swipe itself.
        adFlow.setOnTouchListener(HomeTouchListener.create(this));
        adFlow.setAdapter(adAdapter);
        adIndicator = (CircleFlowIndicator) adLayout.findViewById(R.id.vf_indic_ad);
        adFlow.setFlowIndicator(adIndicator);
        adFlow.setOnItemClickListener(HomeItemClickListener.create(this));
        adLayout.setVisibility(View.GONE);
        containerLayout = rootView.findViewById(R.id.myLinearLayout);
        containerLayout.addView(adLayout, 0);

        refreshLayout = rootView.findViewById(R.id.refresh_view);

        functionsView = rootView.findViewById(R.id.functionsView);
        functionsView.setStatic(true);
        functionsView.setItemClickListener(HomeFunctionListener.create(this));

        marqueeView = rootView.findViewById(R.id.verticalMarquee);
        header.setup(getActivity(), 11, null);
    }

    /**
     * At scroll position 0 the header is transparent; otherwise it takes the drawable of the
     * current theme. The identity check skips setBackground when that drawable is already set. The
     * other arguments are not read.
     */
    void updateHeaderBackground(CustomScrollView2 scrollView, int l, int t, int os, int ot) {
        if (scrollView.getScrollY() == 0) {
            header.setBackground(getResources().getDrawable(R.color.transparent));
        } else if (mLookFace == LookFace.WHITE) {
            if (header.getBackground() != whiteHeadBg) {
                header.setBackground(whiteHeadBg);
            }
        } else if (mLookFace == LookFace.BLACK) {
            if (header.getBackground() != blackHeadBg) {
                header.setBackground(blackHeadBg);
            }
        }
    }

    void onOpenAccountClick(View v) {
        EventBus.post(new NavigationRequest(getActivity(), 5000));
    }

    void onPalmRoomClick(View v) {
        EventBus.post(new NavigationRequest(getActivity(), 5003));
    }

    /**
     * On each move the direction is measured from the last down position. For example, down at x
     * 100 and move to 140 gives 40, a rightward swipe. On the first ad, a rightward swipe lets the
     * parent intercept the gesture; every other move asks the parent not to, so the flow keeps it.
     */
    boolean onAdTouch(View v, MotionEvent e) {
        int currentX = (int) e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                int direct = currentX - touchStartX;
                if (adFlow.getSelectedItemPosition() == 0 && direct > 0) {
                    rootView.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    rootView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event to the ViewFlow's own handling.
        return false;
    }

    void onAdItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clicks before any image ads were set are ignored; an empty URL also opens nothing.
        if (adItems.size() <= 0) {
            return;
        }
        String url = (String) adItems.get(i).url;
        if (!TextUtils.isEmpty(url)) {
            PageNavigator.openUrl(getActivity(), null, url, null);
        }
    }

    /**
     * One carousel entry, copied from a NewsVo that has an image URL. An origins value of "-1"
     * selects a bundled drawable in getView.
     */
    private class AdItem {
        public String imgUrl;
        public String title;
        public String url;
        public String origins;

        public AdItem(String imgUrl, String title, String url, String origins) {
            this.imgUrl = imgUrl;
            this.title = title;
            this.url = url;
            this.origins = origins;
        }
    }

    class AdAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        /**
         * Built from the fragment's context in a field initializer, so the adapter must be created
         * while the fragment is attached, as it is in initViews.
         */
        private CachedImageLoader imageLoader = CachedImageLoader.getInstance(StaticHomeFragment.this.getContext().getApplicationContext());

        public AdAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps only news items with a non-empty image URL. If none remain, the strip is hidden
         * and adItems keeps its previous contents.
         */
        public void setAds(List<NewsVo> dataList) {
            List<AdItem> items = new ArrayList<AdItem>();
            for (NewsVo vo : dataList) {
                if (!TextUtils.isEmpty(vo.getImgUrl())) {
                    items.add(new AdItem(vo.getImgUrl(), vo.getTitle(), vo.getUrl(), vo.getOrigins()));
                }
            }
            if (items.size() > 0) {
                adLayout.setVisibility(View.VISIBLE);
                adItems = items;
                ValidateUtils.setPadding(functionsView, 0, 0, 0, 0);
            } else {
                adLayout.setVisibility(View.GONE);
            }
            // Top padding is 10 dp with 20 px at the bottom when ads show, or 70 px at the top
            // when hidden. changeLookFace applies the same rule, so the two must stay in step.
            if (adLayout.getVisibility() == View.VISIBLE)
                functionsView.setPadding(0, Functions.dip2px(getActivity(), 10), 0, 20);
            else
                functionsView.setPadding(0, 70, 0, 0);
            // Refreshes the flow, re-lays out the indicator for the new count and restarts
            // auto-flip after each update.
            notifyDataSetChanged();
            StaticHomeFragment.this.adIndicator.requestLayout();
            StaticHomeFragment.this.startAdFlipping();
        }

        @Override
        public int getCount() {
            // getCount reports zero while the list is null.
            if (null == adItems) {
                return 0;
            }
            return adItems.size();
        }

        @Override
        public Object getItem(int position) {
            return adItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdViewHolder holder;
            View view;
            // Standard holder reuse: the ImageView is found once per inflated row and kept in the
            // view's tag.
            if (convertView == null) {
                holder = new AdViewHolder();
                view = inflater.inflate(R.layout.dzh_home_adv_item, null);
                ImageView pic = (ImageView) view.findViewById(R.id.iv_adv);
                holder.setImageView(pic);
                view.setTag(holder);
            } else {
                holder = (AdViewHolder) convertView.getTag();
                view = convertView;
            }

            if (adItems == null || adItems.size() <= 0) {
                return view;
            }

            // Tags the ImageView with the URL it should show; loadAdImage compares against this
            // tag to drop results for views since reused.
            holder.getImageView().setTag(adItems.get(position).imgUrl);

            // "-1" marks an ad whose image is a bundled drawable resource
            if ("-1".equals(adItems.get(position).origins)) {
                // Looks up a drawable whose resource name equals imgUrl. An id of 0 means no such
                // resource, and the image is left as it was.
                int id = getResources().getIdentifier(adItems.get(position).imgUrl, "drawable",
                        getActivity().getPackageName());

                if (id != 0) {
                    Bitmap bgbitmap = BitmapFactory.decodeResource(getResources(), id);
                    if (null != bgbitmap) {
                        int imgHeight = bgbitmap.getHeight();
                        int imgWidth = bgbitmap.getWidth();
                        Functions.log("imgHeight = " + imgHeight + ",imgWidth = " + imgWidth);
                        // Scales the height to the screen width and keeps the aspect ratio,
                        // multiplying before dividing in integer math. For example, a 750x300
                        // bitmap on a 1080 px wide screen gives 300*1080/750 = 432.
                        imgHeight = imgHeight * AppGlobals.getInstance().getScreenWidth() / imgWidth;

                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, imgHeight);

                        // The layout params go to the whole flow, not the item, so the most
                        // recently shown image sets the carousel height.
                        adFlow.setLayoutParams(para);
                        holder.getImageView().setImageBitmap(bgbitmap);
                    }
                }
            } else {
                // Loads asynchronously; the callback is given this adapter and the holder so the
                // result can be checked against the holder's tag.
                imageLoader.load(adItems.get(position).imgUrl, HomeLoadCallback.create(this, holder));
            }
            return view;
        }

        class AdViewHolder {
            private ImageView imageView;

            public ImageView getImageView() {
                return imageView;
            }

            public void setImageView(ImageView imageView) {
                this.imageView = imageView;
            }
        }

        /**
         * A null or undecodable image leaves the view and flow height unchanged. The flow is
         * resized before the tag check, so a late result for a reused view still sets the height.
         */
        void loadAdImage(AdViewHolder holder, String adUrl, byte[] data) {
            Bitmap bitmap = decodeAdImage(data);
            if (bitmap == null) {
                return;
            }
            int imgHeight = bitmap.getHeight();
            int imgWidth = bitmap.getWidth();
            Functions.log("imgHeight = " + imgHeight + ",imgWidth = " + imgWidth);
            imgHeight = imgHeight * AppGlobals.getInstance().getScreenWidth() / imgWidth;
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, imgHeight);
            adFlow.setLayoutParams(para);
            // the view may have been recycled for another ad meanwhile
            if (adUrl.equals(holder.getImageView().getTag())) {
                holder.getImageView().setImageBitmap(bitmap);
            }
        }

        /**
         * Null bytes give null; BitmapFactory also returns null for data it cannot decode.
         */
        private Bitmap decodeAdImage(byte[] b) {
            if (b != null) {
                return BitmapFactory.decodeStream(new ByteArrayInputStream(b));
            } else {
                return null;
            }
        }
    }

    @Override
    public void changeLookFace(LookFace face) {
        // The base class handles the change first. Recoloring runs only while attached and with a
        // non-null face, but the padding rule at the end runs whenever the ad layout exists.
        super.changeLookFace(face);
        if (this.getActivity() != null && face != null) {
            functionsView.changeLookFace(face);
            refreshLayout.changeLookFace(face);
            marqueeView.refreshTheme();
            switch (face) {
                case BLACK:
                    // mLookFace set here is what updateHeaderBackground reads on later scrolls.
                    mLookFace = LookFace.BLACK;
                    StatusBarUtil.setColor(this.getActivity(), -13750218);

                    // Same header rule as updateHeaderBackground, applied at once so the header
                    // matches the new theme without waiting for a scroll.
                    if (scrollView.getScrollY() == 0) {
                        header.setBackground(getResources().getDrawable(R.color.transparent));
                    } else {
                        if (header.getBackground() != blackHeadBg) {
                            header.setBackground(blackHeadBg);
                        }
                    }

                    refreshLayout.setBackgroundColor(-15195603);
                    fixModuleLayout.setBackgroundColor(-14275272);
                    dividerLine.setBackgroundColor(-15523028);
                    rootView.setBackgroundColor(getResources().getColor(R.color.color_1a1f24));
                    break;
                case WHITE:
                    mLookFace = LookFace.WHITE;
                    StatusBarUtil.setColor(this.getActivity(), -14793036);

                    if (scrollView.getScrollY() == 0) {
                        header.setBackground(getResources().getDrawable(R.color.transparent));
                    } else {
                        if (header.getBackground() != whiteHeadBg) {
                            header.setBackground(whiteHeadBg);
                        }
                    }

                    rootView.setBackgroundColor(getResources().getColor(R.color.layout_click_color));
                    refreshLayout.setBackgroundColor(getResources().getColor(R.color.browser_item_selected));
                    fixModuleLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    dividerLine.setBackgroundColor(getResources().getColor(R.color.theme_white_main_screen_tab_bg_grey));
                    break;
                default:
                    break;
            }
        }
        // adLayout is still null if this runs before initViews.
        if (this.adLayout == null) {
            return;
        }
        if (this.adLayout.getVisibility() == View.VISIBLE) {
            functionsView.setPadding(0, Functions.dip2px(this.getActivity(), 10), 0, 20);
        } else {
            functionsView.setPadding(0, 70, 0, 0);
        }
    }

    private void initializeHeaderBackdrops() {
        whiteHeadBg = getResources().getDrawable(R.color.theme_white_head_bg_color);
        blackHeadBg = getResources().getDrawable(R.color.theme_black_head_bg_color);
    }

    @Override
    public void onFunctionItemClick(com.android.dazhihui.ui.model.stock.FunctionItemInfo item) {
        // "BS" items open their link as a web page, except funid 30001 on channel 8704, which
        // posts navigation request 5000 instead.
        if (item.getLinktype().equals("BS")) {
            if (item.getFunid().equals("30001") && AppConfig.getChannelId() == 8704) {
                EventBus.post(new NavigationRequest(getActivity(), null, 5000));
                return;
            }
            String fixurl = item.getLinkurl();
            if (fixurl.indexOf("//") == -1) {
                fixurl = "http://" + fixurl;
            }
            PageNavigator.openUrl(fixurl, getActivity(), item.getFunname(), null);
        } else {
            // Other items are opened by numeric funid. When openFunction returns false, the
            // generic function screen for that id is opened instead.
            if (!PageNavigator.openFunction(getActivity(), Integer.parseInt(item.getFunid()), item)) {
                PageNavigator.openFunctionScreen(getActivity(), null, Integer.parseInt(item.getFunid()));
            }
        }
    }

    @Override
    public void onDetach() {
        // The load listener is cleared before detaching from the activity.
        if (refreshLayout != null) {
            refreshLayout.setOnLoadListener(null);
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flipping restarts on every resume, and the page is reported with state 0 only while the
        // fragment is visible.
        startAdFlipping();

        if (!isHidden()) {
            DzhApplication.getInstance().setPageState("首页", 0);
        }
    }

    /**
     * Does nothing until the flow has its adapter. The interval argument is 5000 for channel 8662
     * and 4000 for all others. setAds also calls this after each ad update.
     */
    private void startAdFlipping() {
        if (adFlow != null && adFlow.getAdapter() != null) {
            if (AppConfig.getChannelId() == 8662)
                adFlow.startAutoFlip(5000);
            else
                adFlow.startAutoFlip(4000);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // With no notices the marquee is left alone. Hiding always stops it, and showing restarts
        // it only when there are at least two notices to cycle through.
        int count = marqueeView.getNotices().size();
        if (count > 0) {
            if (hidden)
                marqueeView.stopFlipping();
            else if (count > 1)
                marqueeView.startFlipping();
            else marqueeView.stopFlipping();
        }


        // Reports state 1 when hidden and 0 when shown, matching the value onResume reports.
        if (hidden) {
            DzhApplication.getInstance().setPageState("首页", 1);
        } else {
            DzhApplication.getInstance().setPageState("首页", 0);
        }
    }
}
