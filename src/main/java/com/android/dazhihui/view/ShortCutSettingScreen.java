/*
 * Builds a shortcut-menu picker entirely in code: a scroll area holding one checkbox per entry of
 * menuNames and a confirm button. Each checkbox starts checked when its index appears in
 * AppGlobals.shortcutMenu, so box i stands for menu index i. The confirm button hands this screen
 * to ShortCutConfirmListener. saveSelectedMenus turns the checked boxes into selectedMenuIndexes
 * and returns how many there are. onCreateDialog builds the warnings about choosing more or fewer
 * than four shortcuts.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PushMessage;
import com.guoshengzq.dzh.R;

/**
 * 快捷菜单设置界面
 */
public class ShortCutSettingScreen extends WindowsManager{

	//快捷菜单名称
	private String[] menuNames = {"我的自选", "最新浏览", "涨跌排行", "大盘指数",
			"DDE决策", "5分钟涨幅", "板块监测", "阶段统计", 
			"全球市场", "股指期货", "港股市场", "全球指数",
			"精品资讯", "委托交易", "账户管理", "社区","设置"};
	
	/**
	 * Box i matches menuNames[i]; filled by initViews, so saveSelectedMenus must not run before
	 * it.
	 */
	private CheckBox menuCheckBoxes[] = null;
	//选中的菜单标识
	byte selectedMenuIndexes[] = null;
	
	
	//收集选中的菜单序号，返回选中的数目
	public final int saveSelectedMenus() {
		// The array is sized to all boxes, but only the first count entries are meaningful; the
		// rest stay 0, which is also a valid index, so callers must use the returned count.
		// Example: boxes 2, 5 and 13 checked gives {2, 5, 13, 0, ...} and returns 3.
		int count;
		int index;
		count = menuCheckBoxes.length;
		selectedMenuIndexes = new byte[count];
		index = 0;
		for (int i = 0; i < count; i++) {
			if (menuCheckBoxes[i].isChecked()) {
				selectedMenuIndexes[index++] = (byte)i;
			}
		}
		return index;
	}
	
	@Override
	public final void initViews() {
		
		// 画整个屏幕
		RelativeLayout layout = new RelativeLayout(this); // 建立Layout
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); // 设置布局参数
		/*--------------------------------------*/
		// 创建滚动区域
		ScrollView sv = new ScrollView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, 3); // 放置在id为3的组件右侧
		sv.setLayoutParams(lp); // 设置布局参数
		layout.addView(sv); // 向Layout里面加入滚动区域
		
		LinearLayout ll_selectmenu = new LinearLayout(this);
		ll_selectmenu.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		ll_selectmenu.setOrientation(LinearLayout.VERTICAL); // 设置垂直线性布局
		
		sv.removeAllViews(); // 移除滚动区域的所有组件
		sv.addView(ll_selectmenu); // 向滚动区域加入组件
		menuCheckBoxes = new CheckBox[menuNames.length];
		for (int i = 0; i < menuNames.length; i++){
			
			menuCheckBoxes[i] = new CheckBox(this);
			menuCheckBoxes[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			menuCheckBoxes[i].setText(menuNames[i]);
			menuCheckBoxes[i].setChecked(false);
			// View ids run from 1 to 17, one above the box index.
			menuCheckBoxes[i].setId(i+1);
			
			// Every stored shortcut index is compared; values outside 0 to 16 match no box, and
			// duplicates only re-check the same box.
			for(int j=0; j<AppGlobals.shortcutMenu.length; j++){
				if(i == AppGlobals.shortcutMenu[j]) menuCheckBoxes[i].setChecked(true);
			}
		
			ll_selectmenu.addView(menuCheckBoxes[i]);
		}
		
		Button mOkButton = new Button(this);
		mOkButton.setText(getString(R.string.confirm));
		mOkButton.setOnClickListener(new ShortCutConfirmListener(this));
		ll_selectmenu.addView(mOkButton); // 向LinearLayout里面加入确定按钮
	
		// The content view is set only after every box and the button are added.
		setContentView(layout);	
	}

	@Override
	public final void handleCode(int arg0) {}
	
	@Override
	public final void setupMenu(Menu menu) {}
	
	@Override
	public final void handleMessage(PushMessage msg) {}
	
	@Override
	public final void onDestroyScreen() {}
	
	@Override
	public final void onScreenPause() {}
	
	@Override
	public final void onScreenResume() {}
	
	/**
	 * 提示框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		String notice = "";
		// Id 0 gives the too-many warning and any other id the too-few one; the positive button
		// does nothing beyond the dialog's default dismissal.
		if(id == 0){
			notice = "快捷菜单数目不得超出4个，请重新选择！";
		}else{
			notice = "快捷菜单数目不得少于4个，请重新选择！";
		}
		d = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle(
				 notice).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
	
					}
				}).create();
		return d;
	}

}
