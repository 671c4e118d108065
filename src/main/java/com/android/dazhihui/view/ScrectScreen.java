/*
 * Lets the user view and override the market and trade server addresses, and shows read-only
 * details such as the trade server prefix and authority id. initViews loads the layout and fills
 * the edit boxes from the addresses currently in use. The change button checks both typed
 * addresses with isValidServerAddress, stores them in slots 0 and 1 of the static
 * TradeConfigStore.customServers, persists them and calls restartApp. The restore button clears
 * that array through resetServerConfig, persists it and also calls restartApp. restartApp logs
 * out, calls AppLogger.closeAllThreads, then relaunches the app's own launch activity.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.ServerConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.trade.TradeConfigStore;
import com.android.dazhihui.trade.TradeMenu;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppLogger;
import com.guoshengzq.dzh.R;

import org.apache.http.conn.util.InetAddressUtils;

//保密界面
public class ScrectScreen extends WindowsManager{

	//上次服务器修改提示
	TextView changedTipTextView;
	
	/**
	 * The change handler reads only the market and trade boxes; the dispatch box just displays the
	 * current dispatch entry.
	 */
	EditText dispatchEditText;
	EditText marketEditText;
	EditText tradeEditText;
	
	Button changeServerButton;
	Button restoreServerButton;
	
	//注册委托服务器地址（前缀）
	TextView tradeServerAddressTextView;
	//渠道号（后缀）
	TextView channelNumberTextView;
	//授权编号
	TextView authorityTextView;
	//版本名称
	TextView versionNameTextView;
	
	
	@Override
	public final void initViews() {
		this.screenId=500;
		
		setContentView(R.layout.secret);
		
		//Dispatch服务器地址编辑框
		dispatchEditText = (EditText) findViewById(R.id.screct_dispatchEditText);
		//行情地址编辑框
		marketEditText = (EditText) findViewById(R.id.screct_marketEditText);
		//交易地址编辑框
		tradeEditText = (EditText) findViewById(R.id.screct_tradeEditText);
		
		changedTipTextView = (TextView) findViewById(R.id.screct_changedTipTextView);
		
		//修改地址按钮
		changeServerButton = (Button) findViewById(R.id.screct_changeServerButton);
		changeServerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String marketUrl   = marketEditText.getText().toString();
				String tradeUrl    = tradeEditText.getText().toString();
				
				// Both addresses are checked before anything is reported, so one toast names every
				// bad field; for example a valid market address with trade "abc" yields
				// "委托地址，格式错误！".
				boolean marketValid = isValidServerAddress(marketUrl);
				boolean tradeValid = isValidServerAddress(tradeUrl);
				
				StringBuilder sb = new StringBuilder();
				
				if (!marketValid) {
					sb.append("行情地址，");
				}
				
				if (!tradeValid) {
					sb.append("委托地址，");
				}
				
				if (sb.length() > 0) {
					//地址不合法，提示
					sb.append("格式错误！");
					// The two ideographic spaces indent the message inside the centred toast.
					Toast toast = Toast.makeText(ScrectScreen.this, "\u3000\u3000" + sb, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Returning here means nothing is saved when either address is invalid.
					return;
				}
				
				//到此刻，地址都是合法的
				
				//保存修改的地址（行情、交易）
				TradeConfigStore tcs = new TradeConfigStore(ScrectScreen.this);
				// The array is replaced only when it is null or shorter than two, so the writes to
				// indexes 0 and 1 cannot go out of bounds; a longer existing array is kept.
				if (TradeConfigStore.customServers == null || TradeConfigStore.customServers.length < 2) {
					TradeConfigStore.customServers = new String[2];
				}
				TradeConfigStore.customServers[0] = marketUrl;//行情服务器地址
				TradeConfigStore.customServers[1] = tradeUrl;//交易服务器地址
				// Persists the static array through the store and then closes it;
				// resetServerConfig uses the same save argument.
				tcs.save(44);
				tcs.close();
				
				finish();
				restartApp();
			}
		});
		
		//恢复默认按钮
		restoreServerButton = (Button) findViewById(R.id.screct_restoreServerButton);
		restoreServerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//重置地址
				resetServerConfig(ScrectScreen.this);
				
				// Unlike the change handler there is no finish here; restartApp's own finish
				// closes this screen.
				restartApp();
			}
		});
		
		//注册委托服务器地址（前缀）
		tradeServerAddressTextView = (TextView) findViewById(R.id.screct_tradeServerAddressPrefixTextView);
		//渠道号（后缀）
		channelNumberTextView = (TextView) findViewById(R.id.screct_channelNumberTextView);
		//授权编号
		authorityTextView = (TextView) findViewById(R.id.screct_authorityTextView);
		//版本名称
		versionNameTextView = (TextView) findViewById(R.id.screct_versionNameTextView);
		
		
		//显示当前服务器地址
		dispatchEditText.setText(ServerConfig.dispatchServers[TradeConfigStore.dispatchIndex]);//当前dispatch地址
		// These are the addresses in use now, taken from AppGlobals, not the saved override.
		marketEditText.setText(AppGlobals.marketServer);//当前行情地址
		tradeEditText.setText(AppGlobals.tradeServer);//当前交易地址
		
		//上次服务器修改提示
		if (TradeConfigStore.customServers == null || TradeConfigStore.customServers.length != 2) {
			//禁用恢复默认按钮
			restoreServerButton.setEnabled(false);
		} else {
			//显示修改成功（上次）
			changedTipTextView.setVisibility(View.VISIBLE);
		}
		
		//显示委托前缀
		if (TradeSession.loggedIn) {
			//已登录委托
			tradeServerAddressTextView.setText(AppGlobals.tradeServerPrefix);
		} else {
			// Shown instead of a prefix whenever TradeSession.loggedIn is false.
			tradeServerAddressTextView.setText("（尚未登录委托）");
		}
		//显示渠道号
		channelNumberTextView.setText(String.valueOf(8626));
		//授权编号
		authorityTextView.setText(String.valueOf(AppGlobals.authorityId));
		//显示版本号
		versionNameTextView.setText(String.valueOf("6.71"));
	}
	
	@Override
	public final void handleCode(int arg0) {
	}

	@Override
	public final void setupMenu(Menu arg0) {
	}

	@Override
	public final void handleMessage(PushMessage arg0) {
	}

	@Override
	public final void onScreenPause() {
	}

	@Override
	public final void onScreenResume() {
	}

	@Override
	public final void onDestroyScreen() {
	}
	
	/**
	 * Logout and thread shutdown run before the relaunch intent is started, and this screen
	 * finishes last.
	 */
	final void restartApp() {
		// 退出登录
		TradeMenu.logout();
		
		// 关闭所有的线程
		AppLogger.closeAllThreads();
		
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		startActivity(i);
		finish();
	}
	
	/**
	 * 还原尝试修改服务器地址
	 */
	public static void resetServerConfig(Context ctx) {
		// A null context leaves the saved configuration untouched.
		if (ctx != null) {
			// 删除尝试修改的地址配置
			TradeConfigStore tcs = new TradeConfigStore(ctx);
			// An empty array rather than null is stored; initViews treats any length other than
			// two as no override.
			TradeConfigStore.customServers = new String[0];
			tcs.save(44);
			tcs.close();
		}
	}
	
	/**
	 * 判断服务器地址是否合法
	 * @param serverAddress 地址，格式为“IPv4地址:端口”或“[IPv6地址]:端口”
	 * @return true if valid
	 */
	private static boolean isValidServerAddress(String serverAddress) {
		boolean isValid = true;
		if (serverAddress == null || serverAddress.length() == 0) {
			isValid = false;
		} else {
			int splitterIndex = serverAddress.lastIndexOf(':');
			if (splitterIndex == -1 || splitterIndex == serverAddress.length() - 1) {
				isValid = false;
			} else {
				String host = serverAddress.substring(0, splitterIndex);
				String portString = serverAddress.substring(splitterIndex + 1);
				if (host.startsWith("[")) {
					if (host.endsWith("]")) {
						host = host.substring(1, host.length() - 1);
						isValid = InetAddressUtils.isIPv6Address(host);
					} else {
						isValid = false;
					}
				} else {
					isValid = InetAddressUtils.isIPv4Address(host);
				}
				if (isValid) {
					// Starting at -1 makes an unparsable port fail the 0 to 65535 range check.
					int port = -1;
					try {
						port = Integer.parseInt(portString);
					} catch (NumberFormatException e) {
					}
					isValid = (port >= 0  && port <= 65535);
				}
			}
		}
		return isValid;
	}
}
