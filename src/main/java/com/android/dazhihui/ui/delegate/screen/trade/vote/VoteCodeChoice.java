/*
 * Lets the user pick a vote code before opening VoteScreen. init lays out the screen, reads the
 * "num" extra and sends one AsyncRequest built from an AccountRecord created with "12882".
 * handleResponse parses the reply and collects the distinct non-blank values of field 1036 into
 * codes, then binds them to the ListView through VoteCodeAdapter. Tapping a row starts VoteScreen
 * with that code and the same num. When the reply has no rows, the container shows the no-record
 * background and no adapter is set.
 */
package com.android.dazhihui.ui.delegate.screen.trade.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;

/**
 * 投票代码选择界面
 */
public class VoteCodeChoice extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

	// 标题对象
	private DzhHeader header;
	private LinearLayout container;
	private ListView listView;
	private LayoutInflater inflater;
	/** 获取可投票列表 */
	private AsyncRequest request;

	/**
	 * Stays null until a successful reply with rows arrives; VoteCodeAdapter is created only after
	 * this array is filled.
	 */
	private String[] codes;
	private String num;

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.votecodechoice);
		// The order matters: initData calls header.setup, so the views must be found first, and
		// requestCodes sends num, so initData must run before it.
		initViews();
		initData();
		requestCodes();
	}

	// 初始化控件
	private void initViews() {
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		listView = (ListView) findViewById(R.id.listview);
		container = (LinearLayout) findViewById(R.id.ll);
	}

	private void initData() {
		header.setup(this, this);
		inflater = LayoutInflater.from(this);
		// The launching intent must carry extras; getExtras() returning null would fail here.
		num = getIntent().getExtras().getString("num");
	}

	// 请求数据
	private void requestCodes() {
		// The num passed in by the caller goes into field 6075; every other field has a fixed
		// value.
		AccountRecord record = DeviceInfo.createRecord("12882").put("6075", num).put("6077", 0)
				.put("1026", "1").put("2315", "0");
		DataPacket[] dp = { new DataPacket(record.toBytes()) };
		request = new AsyncRequest(dp);
		super.registRequestListener(request);
		super.sendRequest(request, true);
	}

	@Override
	public void handleResponse(NetRequest netrequest, NetResponse response) {
		super.handleResponse(netrequest, response);
		// super.handleResponse sees every reply, but only the reply to this screen's own request
		// fills the list.
		if (netrequest == request) {
			DataPacket dp = ((ResponsePacket) response).getDataPacket();
			if (DataPacket.isValid(dp, this)) {
				final AccountRecord record = AccountRecord.parse(dp.getData());
				if (!record.isSuccess()) {
					promptTrade(record.getMessage());
				} else {
					int size = record.getRowCount();
					// Returning here leaves the ListView with no adapter, so codes stays null and
					// nothing can be tapped.
					if(size == 0){
						container.setBackgroundResource(R.drawable.norecord);
						return;
					}
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < size; i++) {
						String code = record.getString(i, "1036");// 投票代码
						// Codes are trimmed before the duplicate check, and list order keeps the
						// first occurrence. Example: rows " 600", "600" and "" give a single entry
						// "600".
						if (code != null && !code.trim().equals("")) {
							// 当前list中不存在该投票代码，存入集合
							if (!list.contains(code.trim())) {
								list.add(code.trim());
							}
						}
					}
					codes = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						codes[i] = list.get(i).toString();
					}
					VoteCodeAdapter adapter = new VoteCodeAdapter();
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle bundle = new Bundle();
							// The position indexes codes directly, because the adapter shows codes
							// in the same order.
							bundle.putString("votecode", codes[position]);
							bundle.putString("num", num);
							startActivity(VoteScreen.class, bundle);
						}
					});

				}
			}
		}
	}

	class VoteCodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return codes.length;
		}

		@Override
		public Object getItem(int position) {
			return codes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 优化getView()方法
			VoteCodeItemHolder holder;
			if (convertView == null) {
				// Inflated with a null parent, so the root layout parameters of the item layout
				// are not applied.
				convertView = inflater.inflate(R.layout.vote3_item, null);
				holder = new VoteCodeItemHolder();
				holder.textView = ((TextView) convertView.findViewById(R.id.tv));
				convertView.setTag(holder);
			} else {
				holder = (VoteCodeItemHolder) convertView.getTag();
			}
			holder.textView.setText(codes[position]);
			return convertView;
		}

		private class VoteCodeItemHolder {
			TextView textView;
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// Only a header child tagged 0 closes the screen; the cast assumes every clickable header
		// child carries an Integer tag.
		if ((Integer) v.getTag() == 0)
			finish();
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.title = "投票代码选择";
		config.childClickListener = this;

	}

	@Override
	public void onOptionMenuSelect(int Id) {
	}

	@Override
	protected void changeLookFace(LookFace Look) {
		super.changeLookFace(Look);
		header.changeLookFace(Look);
	}

	@Override
	public void getTitle(DzhHeader Title) {
		// Replaces the header found in initViews with the instance the header component passes in,
		// so changeLookFace styles that instance.
		this.header = Title;
	}
}
