/*
 * Fetches the function-menu configuration over HTTP, parses it into two groups of FunctionItemInfo
 * and caches them in one shared instance. getFunctionItem answers from the cache when it holds at
 * least one group; otherwise it chains loadMenuGroups, stores the groups and then searches them.
 * loadMenuGroups wraps the request in a DataTask, and its response listener dismisses a loading
 * dialog and reports parsed groups, an exception or a timeout to the task's callback.
 * parseMenuGroups keeps only entries whose funid passes Functions.isValidFunId.
 */
package com.android.dazhihui.ui.screen.stock.menu;

import android.app.Activity;
import android.app.Dialog;

import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.ui.widget.DialogFactory;
import com.android.dazhihui.ui.delegate.model.task.DataTask;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunctionMenuRepository {
  /**
   * Null until the first load completes; an empty list counts as not cached, so the next lookup
   * loads again.
   */
  private List<List<FunctionItemInfo>> menuGroups = null;

  /**
   * INSTANCE is built when getInstance first touches Holder, and JVM class initialisation makes
   * that happen only once.
   */
  private static class Holder {
    private static final FunctionMenuRepository INSTANCE = new FunctionMenuRepository();
  }

  public static FunctionMenuRepository getInstance() {
    return FunctionMenuRepository.Holder.INSTANCE;
  }

  private FunctionMenuRepository() {
  }

  /**
   * Resolves to the matching item or null. Until the cache is filled, each call builds a new load
   * with its own loading dialog.
   */
  public DataTask<FunctionItemInfo> getFunctionItem(String funid,Activity activity) {
    if ((menuGroups) != null && (!menuGroups.isEmpty())) {
      return DataTask.create((callback) -> {
                    callback.onResult(findItemById(funid, menuGroups));
                }
      );
    }
    // The cache is written only here, so it holds whatever parseMenuGroups returned, even a
    // partial result.
    return loadMenuGroups(activity).then((groups) -> {
                menuGroups = groups;
                return findItemById(funid, groups);
            }
    );
  }

  /**
   * Groups are searched in order and the first match wins. funid must be non-null, because equals
   * is called on it.
   */
  private FunctionItemInfo findItemById(String funid,List<List<FunctionItemInfo>> groups) {
    for (List<FunctionItemInfo> group : groups) {
      for (FunctionItemInfo item : group) {
        if (((item) != null) && (funid.equals(item.getFunid()))) {
          return item;
        }
      }
    }
    return null;
  }

  public DataTask<List<List<FunctionItemInfo>>> loadMenuGroups(Activity activity) {
    // The dialog is built from the calling activity before the request exists; each listener
    // branch below dismisses it.
    Dialog dialog = DialogFactory.createLoadingDialog(activity, DialogFactory.DialogStyle.COMMON);
    return DataTask.create((callback) -> {
                HttpRequest request = new HttpRequest();
                request.setUrl(AppConfig.getFunctionMenuUrl());
                request.setResponseListener(new ResponseListener() {
                    @Override
                    public void handleResponse(NetRequest r,NetResponse response) {
                        dialog.dismiss();
                        BinaryResponse br = ((BinaryResponse) (response));
                        // A null response returns without calling the callback, so the task
                        // reports neither result nor error.
                        if (br == null) {
                            return;
                        }
                        try {
                            byte[] bs = br.getData();
                            String result = new String(bs, "utf-8");
                            // Skip anything before the JSON array
                            String datas = result.substring(result.indexOf("["));
                            // With no '[' in the body, indexOf returns -1 and substring throws;
                            // the exception is logged and reported to the callback as an error.
                            JSONArray jsonArray = new JSONArray(datas);
                            // Only the first array element is read. A missing header, error, vs or
                            // data key throws and is reported as an error.
                            JSONObject mainJson = jsonArray.getJSONObject(0);
                            JSONObject object = mainJson.getJSONObject("header");
                            String error = object.getString("error");
                            String vs = object.getString("vs");
                            JSONObject data = mainJson.getJSONObject("data");
                            callback.onResult(parseMenuGroups(data));
                        } catch (UnsupportedEncodingException e) {
                            Functions.logException(e);
                            callback.netException(r, e);
                        } catch (Exception e) {
                            Functions.logException(e);
                            callback.netException(r, e);
                        }
                    }

                    @Override
                    public void netException(NetRequest r,Exception e) {
                        // Network failures and timeouts go straight to the task's callback without
                        // any parsing.
                        callback.netException(r, e);
                        dialog.dismiss();
                    }

                    @Override
                    public void handleTimeout(NetRequest r) {
                        callback.handleTimeout(r);
                        dialog.dismiss();
                    }
                });
                NetworkManager.getInstance().sendRequest(request);
            }
    );
  }

  /**
   * One list per entry in titles, in that order: index 0 holds the first key's items and index 1
   * the second's. If a key or field is missing, the exception is logged and the lists built so far
   * are returned.
   */
  private List<List<FunctionItemInfo>> parseMenuGroups(JSONObject data) {
    String[] titles = new String[]{ "行情资讯", "交易功能" };
    List<List<FunctionItemInfo>> menuGroups = new ArrayList<>();
    try {
      for (int i = 0; i < titles.length; ++i) {
        JSONArray array = data.getJSONArray(titles[i]);
        List<FunctionItemInfo> itemList = new ArrayList<>();
        // The list is added before it is filled, so a group that fails partway stays in the result
        // with the items read so far.
        menuGroups.add(itemList);
        for (int j = 0; j < array.length(); ++j) {
          JSONObject obj = array.getJSONObject(j);
          FunctionItemInfo item = new FunctionItemInfo();
          item.setCompversion(obj.getString("compversion"));
          item.setSgamer(obj.getString("sgamer"));
          item.setFunname(obj.getString("funname"));
          item.setLinkurl(obj.getString("linkurl"));
          item.setImgurl(obj.getString("imgurl"));
          item.setLinktype(obj.getString("linktype"));
          item.setFunid(obj.getString("funid"));
          // Entries that fail this check are dropped, so findItemById can never return them.
          if ((Functions.isValidFunId(item.getFunid()))){
            itemList.add(item);
          }
        }
      }
    } catch (Exception e) {
      Functions.logException(e);
    } catch (Throwable e) {
    }
    return (menuGroups);
  }
}
