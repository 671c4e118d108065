/*
 * Shows the news list for one stock and sizes its host ViewPager to fit the list. initView reads
 * the stock code and URL suffix from mBundle, wires the list and its click handler, then fills the
 * list from the app data cache when offline or sends a request when no data is held yet.
 * requestNewsList builds the URL from pieces of the code. handleResponse passes only the reply to
 * the latest request on to handleNewsData, which decodes it, caches it under the stock code and
 * refreshes the adapter. The adapter and click handler read the shared newsItems field, so
 * replacing that list changes what both see.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockNewsVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.Functions;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MinuteNewsFragment extends BaseFragment {
	private ListView newsList;
	private Context context;
	private ViewPager viewPager;
	private String stockCode;
	private int market;
	private HttpRequest newsRequest;
	private StockNewsVo newsVo;
	private NewsListAdapter adapter;
	private View rootView;
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Used when the bundle has no "url_suffix"; without any bundle urlSuffix stays the
	 * constructor's empty string, so the built URL ends in "/".
	 */
	private String defaultUrlSuffix = "list/1.json";
	private String urlSuffix;
	private boolean loaded;
	private Toast toast;
	/**
	 * ViewPager resizing happens only when viewPager is set and its current page equals this
	 * index; -1 never matches a real page.
	 */
	private int viewPagerIndex = -1;
	private ArrayList<StockNewItem> newsItems;

	public MinuteNewsFragment() {
		urlSuffix = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.minute_new_layout, null);
		initView();
		return rootView;
	}

	public void initView() {
		// A parcelled StockVo wins over the plain "code" string; requestNewsList repeats this
		// lookup so the code stays current.
		if (mBundle != null) {
			StockVo m = mBundle.getParcelable("stock_vo");
			if (m != null) {
				stockCode = m.getCode();
			} else {
				stockCode = mBundle.getString("code");
			}
			urlSuffix = mBundle.getString("url_suffix", defaultUrlSuffix);
		}
		newsList = (ListView) rootView.findViewById(R.id.minutelist);
		adapter = new NewsListAdapter();
		newsList.setAdapter(adapter);
		// Unlimited mode shows every item, not just the first ten.
		adapter.setLimited(false);

		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against clicks on positions past the data, for example when the list was
				// replaced between layout and click.
				if ((newsItems != null) && (position <= newsItems.size() - 1)) {
					String url = newsItems.get(position).getUrl();
					String newType = String.valueOf(newsItems.get(position)
							.getType());
					// When the URL contains "wap", keeps everything from "wap" on and puts the
					// fixed mobile news host in front; otherwise newUrl is the URL unchanged.
					String newUrl = url.indexOf("wap") < 0 ? url : "https://mnews.gw.com.cn/"
							+ url.substring(url.indexOf("wap"), url.length());
					String title = "";
					// Types 1 to 5 get a section title and keep the item's own URL; any other type
					// gets an empty title and the rewritten newUrl.
					if(newType.equals("1")){
						title = getResources().getString(R.string.news_xxdl);
					}else if(newType.equals("2")){
						title = getResources().getString(R.string.news_yjbg);
					}else if(newType.equals("3")){
						title = getResources().getString(R.string.news_gsxw);
					}else if(newType.equals("4")){
						title = getResources().getString(R.string.news_gsgg);
					}else if(newType.equals("5")){
						title = getResources().getString(R.string.news_zxyq);
					}else{
						url = newUrl;
					}

					NewsDetailInfo.startWithAdvType(getActivity() , url, newsItems.get(position).getId() , newsItems.get(position).getTitle(), title, "", "", stockCode, newsItems.get(position).getAdvTypeShare());
				}
			}
		});
		// Offline reads the cache; online requests only when nothing is loaded, since
		// setUserVisibleHint requests again on each show.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			loadCachedNews();
		} else if (newsVo == null) {
			requestNewsList();
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void requestNewsList() {
		// Clearing newsVo makes handleNewsData start a fresh StockNewsVo, so old paging state is
		// not reused.
		newsVo = null;
		if (mBundle != null) {
			StockVo m = mBundle.getParcelable("stock_vo");
			if (m != null) {
				stockCode = m.getCode();
			} else {
				stockCode = mBundle.getString("code");
			}
		}
		if (!TextUtils.isEmpty(stockCode)) {
			market = Functions.getMarketType(stockCode);

			// Requests only for market 0, or market 1 when the code is not special; other codes
			// leave the list as it is.
			if ((!Functions.isSpecialCode(stockCode) && market == 1) || market == 0) {
				// For code "SH600000" this yields root + "SH/00/600000/" + suffix: first two
				// chars, last two chars, then everything after the first two. Codes shorter than
				// two chars would make substring throw.
				String url = new StringBuilder(UrlConfig.ipadStockRoot)
						.append(stockCode.substring(0, 2))
						.append("/")
						.append(stockCode.substring(stockCode.length() - 2))
						.append("/")
						.append(stockCode.substring(2))
						.append("/")
						.append(urlSuffix)
						.toString();
				fetchUrl(url);
			}
		}

	}

	private void loadCachedNews() {
		// The anonymous subclass keeps the generic type at runtime so the cache can rebuild a
		// StockNewsVo.
		TypeToken<StockNewsVo> type = new TypeToken<StockNewsVo>() {
		};
		newsVo = (StockNewsVo) DzhApplication.getInstance().getDataCache()
				.get(stockCode, type);
		if (newsVo != null) {
			newsItems = newsVo.getNews();
		}
		// Cached data is shown limited to ten rows; an empty or missing cache entry leaves the
		// list as it was.
		if ((newsItems != null) && (newsItems.size() > 0)
				&& (adapter != null)) {
			adapter.setLimited(true);
		} else if (NetworkManager.getInstance().isNetworkAvailable()) {
		}
		loaded = true;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void refresh() {
		super.refresh();
	}

	private void fetchUrl(String url) {
		newsRequest = new HttpRequest();
		newsRequest.setUrl(url);
		// Replies come back through handleResponse, which matches them against this newsRequest
		// field.
		newsRequest.setResponseListener(this);
		sendRequest(newsRequest);
	}

	/**
	 * curPage is the request URL; loadMoreData compares it with the last page to decide whether to
	 * fetch more.
	 */
	private void handleNewsData(String curPage, String result) {
		if (newsVo == null) {
			newsVo = new StockNewsVo();
		}
		newsVo.setCurPage(curPage);
		if (adapter == null) {
			return;
		}
		if (result != null) {
			newsVo.decode(result);
			// Only an error code of 0 replaces newsItems and the cache; on error the previous
			// items stay and are redrawn.
			if (newsVo.getError() == 0) {
				newsItems = newsVo.getNews();
				DzhApplication.getInstance().getDataCache().put(stockCode, newsVo);
			}
			adapter.setLimited(false);
			// Called for its side effect of resizing the ViewPager; the log only records the
			// height.
			Log.e("BigStock", "listview height:" + measureListHeight());
			if ((newsItems != null) && (newsItems.size() != 0)) {
				if ((newsVo.getLastPage() != null)
						&& (newsVo.getLastPage().equals(newsVo.getCurPage()))) {
				}
			}
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			requestNewsList();
			// Reapplies the height last computed by measureListHeight when this page becomes
			// visible again.
			if ((layoutParams != null) && (viewPager != null)
					&& (viewPager.getCurrentItem() == viewPagerIndex)) {
				viewPager.setLayoutParams(layoutParams);
			}
		}
	}

	public int measureListHeight() {
		int totalHeight = 0;
		int adapterCount = adapter.getCount();
		// Inflates a fresh row per item and measures it unconstrained (0 is UNSPECIFIED), then
		// adds the divider; height grows with the item count.
		for (int i = 0; i < adapterCount; i++) {
			View listItem = adapter.getView(i, null, newsList);
			listItem.measure(0, 0);
			totalHeight += (listItem.getMeasuredHeight() + newsList
					.getDividerHeight());
		}
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT, but the height is then set to the summed
		// total.
		layoutParams = new LinearLayout.LayoutParams(-1, -2);
		layoutParams.height = totalHeight;
		if ((viewPager != null)
				&& (viewPager.getCurrentItem() == viewPagerIndex)) {
			// Reuses the ViewPager's own params, which must be LinearLayout.LayoutParams or the
			// cast fails.
			layoutParams = (android.widget.LinearLayout.LayoutParams) viewPager
					.getLayoutParams();
			layoutParams.height = totalHeight;
			viewPager.setLayoutParams(layoutParams);
		}

		return totalHeight;
	}

	public void handleResponse(NetRequest request, NetResponse response) {
		if ((response instanceof BinaryResponse)) {
			BinaryResponse resp = (BinaryResponse) response;
			if (request == null) {
				return;
			}
			// Identity check drops replies from earlier requests after newsRequest has been
			// replaced; bytes are decoded with the platform default charset.
			if (request == newsRequest) {
				String result = new String(resp.getData());
				handleNewsData(newsRequest.getUrl(), result);
			}
		}
	}

	public void handleTimeout(NetRequest request) {
	}

	public void netException(NetRequest request, Exception e) {
	}

	public void loadMoreData() {
		if (newsVo == null) {
			return;
		}
		// A null last page also falls through to the end-of-list toast.
		if ((newsVo.getLastPage() != null)
				&& (!newsVo.getLastPage().equals(newsVo.getCurPage()))) {
			fetchUrl(newsVo.getNextPage());
		} else {
			showToast("已加载到最后一页");
		}
	}

	public void showToast(String text) {
		if (toast != null) {
			toast.setText(text);
		} else {
			// One Toast is kept and its text replaced, so rapid calls don't queue several toasts;
			// 0 is LENGTH_SHORT.
			toast = Toast.makeText(getActivity(), text, 0);
		}
		toast.show();
	}

	private class NewsListAdapter extends BaseAdapter {
		private String whiteOpen = "<font color=\"white\">";
		private String colorOpen = "<font color=\"#DAA520\">";
		private String fontClose = "</font>";
		/**
		 * Fixed when the adapter is built, so "today" checks use that day for as long as the
		 * adapter lives.
		 */
		private String todayDate = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date());
		private StockNewItem item;
		private boolean showLimited;
		private String processedText;
		private String newsTime;

		public NewsListAdapter() {
		}

		public void setLimited(boolean b) {
			showLimited = b;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (newsItems == null) {
				return 0;
			}
			if (showLimited) {
				// Limited mode caps the row count at ten, e.g. 25 items show 10 and 4 items show
				// 4.
				return Math.min(10, newsItems.size());
			}
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) {
			if (newsItems == null) {
				return null;
			}
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (convertView == null) {
				NewsViewHolder holder = new NewsViewHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.ui_stock_newitem, null);
				holder.titleView = (TextView) v
						.findViewById(R.id.stocknew_title);
				holder.timeView = (TextView) v.findViewById(R.id.stocknew_time);
				v.setTag(holder);
			}
			NewsViewHolder holder = (NewsViewHolder) v.getTag();
			// Reads the fragment's newsItems directly, so getCount and getView must agree on the
			// same list.
			item = newsItems.get(position);
			if (item != null) {

				// The white font tag is left open; Html.fromHtml still applies it to the title.
				processedText = (whiteOpen + item.getTitle());

				holder.titleView.setText(Html.fromHtml(processedText));
				newsTime = item.getOtime();
				// otime is sliced by position, assuming "yyyy-MM-dd HH:mm" at the start: 5–10 is
				// "MM-dd", 11–16 is "HH:mm", 5–16 is "MM-dd HH:mm"; shorter strings would throw.
				if (item.getType() == 2) {
					holder.timeView.setText(item.getSource() + "   "
							+ newsTime.subSequence(5, 10));
				} else if (item.getType() == 4) {
					// Type 4 puts an empty gold span before the white time, so only the time
					// shows; today's items show HH:mm, older ones MM-dd HH:mm.
					if (newsTime.startsWith(todayDate)) {
						holder.timeView
								.setText(Html
										.fromHtml(colorOpen
												+ fontClose
												+ whiteOpen
												+ ("    " + newsTime.subSequence(11, 16))
												+ fontClose));
					} else {
						holder.timeView
								.setText(Html
										.fromHtml(colorOpen
												+ fontClose
												+ whiteOpen
												+ ("    " + newsTime.subSequence(5, 16))
												+ fontClose));
					}
				} else if (newsTime.startsWith(todayDate)) {
					holder.timeView.setText(newsTime.subSequence(11, 16));
				} else {
					holder.timeView.setText(newsTime.subSequence(5, 16));
				}

			} else {
				holder.titleView.setText("");
				holder.timeView.setText("");
			}
			return v;
		}

		class NewsViewHolder {
			TextView titleView;
			TextView timeView;

		}
	}
}
