/*
 * Shows a full-screen dialog whose content comes from the launching intent's extras: either plain
 * text in a scroll view or a page loaded in the web view, with an optional title bar. onCreate
 * binds the views, then reads the extras and sets up the layout, then attaches the button
 * listeners. When needAgreement is set, back is ignored and confirm stores a preference flag and
 * asks for two permissions. Whether those permissions are granted or denied, the app is
 * initialized and the main screen is opened in place of this one.
 */
package com.android.dazhihui.ui.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.PermissionRequester;
import com.android.dazhihui.util.PrefStore;

import java.util.List;

public class FullScreenDialogActivity extends Activity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener, PermissionRequester.PermissionCallback {
	private MyWebVeiw webView;//WebView
	private String dialogType;//Type
	private String nextUrl;//URL
	private String titleText;//Title
	private String contentText;//Content
	/**
	 * Set only from the "dtqxxy" extra; it switches confirm to the permission flow and blocks the
	 * back key.
	 */
	private boolean needAgreement = false;//dtqxxy
	private DzhHeader titleBar;//Title
	private ScrollView contentScrollView;//ScrollView
    private TextView contentView;//TextView
	private Button confirmButton;//Confirm Button
	private Button cancelButton; //Cancel Button
	private String encodeType;//WebSet Encode
	/**
	 * Created only when confirm is pressed in agreement mode, so it is null before that and after
	 * the screen is recreated.
	 */
	private PermissionRequester permissionRequester;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_dialog_layout);
		// Views must be bound first because initData writes to them; listeners come last so they
		// read the final needAgreement value.
		bindViews();//Bind View
		initData();
		bindListeners();
	}

	private void bindViews(){
		titleBar = (DzhHeader) findViewById(R.id.addTitle);//Init Title
		webView = (MyWebVeiw) findViewById(R.id.webview);//Init WebView
		contentScrollView = (ScrollView) findViewById(R.id.content_sv);
        contentView = (TextView) findViewById(R.id.content);
		confirmButton = (Button) findViewById(R.id.confirm);
		cancelButton = (Button) findViewById(R.id.cancel);
	}

	private void initData(){
		Bundle extras = getIntent().getExtras();
		if (extras!=null){
			// These defaults apply only when extras exist; with no extras dialogType stays null
			// and neither content branch runs.
			dialogType = extras.getString("type","0");
			titleText = extras.getString("title","");
			nextUrl = extras.getString("nexturl","");
			needAgreement = extras.getBoolean("dtqxxy",false);
			contentText = extras.getString("content","");
			encodeType = extras.getString("encode_type");
		}
		// titleText is read before setup so createTitleObj can put it in the header.
		if(!TextUtils.isEmpty(titleText)){
			titleBar.setup(this, this);//Set Title CallBack
			titleBar.setVisibility(View.VISIBLE);
			titleBar.refresh();//Init Title
		}else{
			titleBar.setVisibility(View.GONE);
		}
		//WebSet Encode
		if (!TextUtils.isEmpty(encodeType)){
			webView.getSettings().setDefaultTextEncodingName(encodeType);
		}
		// Types other than "0" and "1" change nothing, so both views keep the visibility the
		// layout gives them.
		if(!TextUtils.isEmpty(dialogType)) {
			if (dialogType.equals("0")) {//Text
				webView.setVisibility(View.GONE);
				contentScrollView.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(contentText)){
					contentView.setText(contentText);
				}
			} else if (dialogType.equals("1")) {//URL
				contentScrollView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(nextUrl)){
					webView.loadUrl(nextUrl);
				}
			}
		}
		//If need DTQXXY
		if (needAgreement){
			confirmButton.setBackgroundColor(0xFFF16623);
			confirmButton.setText("好的，我知道了");
			confirmButton.setTextColor(getResources().getColor(R.color.white_color));
		}
	}

	private void bindListeners(){
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needAgreement){//If need DTQXXY
					//Set HasAgreeDTQXXY
					PrefStore.getInstance(FullScreenDialogActivity.this).putBoolean("KEY_SHAREDPREFERENCES_DTQXSM", true);
					//Request Permission
					String[] permissions = new String[]{
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
					};
					permissionRequester = new PermissionRequester(FullScreenDialogActivity.this, permissions, FullScreenDialogActivity.this);
					permissionRequester.request();
				}else {
					// Outside agreement mode, confirm just closes the dialog like cancel.
					finish();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void launchMainAndFinish() {
		// The incoming intent is reused so its extras travel on to the main screen; only the
		// action and category are set on it.
		Intent intent = getIntent();
		if (intent == null) {
			intent = new Intent();
		}
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The navigation intent is built through EventBus with the main-screen code rather than by
		// naming an activity class.
		startActivity(EventBus.buildIntent(new NavigationRequest(this, intent, EventBus.CODE_MAIN_SCREEN)));
		finish();
	}

	@Override
	public void onBackPressed() {
		// In agreement mode back does nothing, so the dialog can close only through confirm or
		// cancel.
		if(!needAgreement){
			super.onBackPressed();
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// Returning false leaves every header child click unhandled here.
		return false;
	}

	@Override
	public void createTitleObj(Context cxt, DzhHeader.TitleConfig header) {
		header.style = DzhHeader.STYLE_TITLE;//Style
		header.title = titleText;//Title
		header.childClickListener = this;//ChildClickCallBack
	}

	@Override
	public void getTitle(DzhHeader d) {
		// Replaces the bound header with the instance the header passes back.
		titleBar = d;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionRequester == null) {
			//Screen recreated while prompting; granted and denied both continue the same way
			onGranted(true, requestCode);
			return;
		}
		//Request Permission
		permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onGranted(boolean flag, int requestCode) {
		//Permission Granted
		DzhApplication.getInstance().initialize();
		launchMainAndFinish();
	}

	@Override
	public void onDenied(List<String> deniedPermissions) {
		//Permission Denied
		onGranted(true,permissionRequester.requestCode);
	}
}
