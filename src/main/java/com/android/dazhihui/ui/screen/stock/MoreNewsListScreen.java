/*
 * Hosts one list fragment chosen by the "screenType" extra under a configurable header. Type 0
 * builds a NewsListFragment from the type, URL, name and self-news extras; type 1 adds a
 * BulletinListFragment. Header child clicks are told apart by Integer view tags: 0 closes, 2
 * refreshes and 3 opens stock search. onResume and onPause record paired behavior events only when
 * the title equals the self-news label.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.view.SearchStockScreen;

public class MoreNewsListScreen extends BaseActivity {

	private DzhHeader header;
	private String screenTitle;
	private int listType;
	private String listUrl;
	private int screenType;
	private NewsListFragment newsFragment;
	private BulletinListFragment bulletinFragment;
	private boolean  showAllSelfNews;

	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.more_news_list_layout);
		Intent intent = getIntent();
		screenTitle = intent.getStringExtra("name");
		// Missing extras default to list type 1 and screen type 0, the news screen.
		listType = intent.getIntExtra("type", 1);
		screenType = intent.getIntExtra("screenType", 0);
		listUrl = intent.getStringExtra("url");
		header = (DzhHeader) findViewById(R.id.customHeader);
		showAllSelfNews = intent.getBooleanExtra("self_news_all", false);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Any other screenType adds no fragment, though the empty transaction is still committed.
		if (screenType == 0) {
			newsFragment = NewsListFragment.newInstance(listType,listUrl,screenTitle,false,showAllSelfNews);
			ft.add(R.id.myFragment, newsFragment);
		} else if (screenType == 1) {
			bulletinFragment = new BulletinListFragment();
			ft.add(R.id.myFragment, bulletinFragment);
		}
		ft.commitAllowingStateLoss();

		header.setup(this, new DzhHeader.TitleListener() {

			@Override
			public void createTitleObj(Context con, DzhHeader.TitleConfig config) {
				if (screenType == 0) {
					config.style = 8744;
				} else if (screenType == 1) {
					config.style = 8232;
				}
				config.title = screenTitle;
				config.rightDrawable = con.getResources().getDrawable(R.drawable.icon_refresh);
				config.childClickListener = new DzhHeader.ChildClickListener() {

					@Override
					public boolean OnChildClick(View v) {
						// Header child views must carry Integer tags, since the tag is cast before
						// the switch.
						switch ((Integer) v.getTag()) {
						case 0:
							finish();
							break;
						case 2:
							refreshList();
							break;
						case 3: {
							Intent intent = new Intent(getApplicationContext(),
								SearchStockScreen.class);
							startActivity(intent);
							break;
						}
						default:
							break;
						}
						return true;
					}
				};
			}

			@Override
			public void getTitle(DzhHeader header) {
			}
		});
		changeLookFace(mLookFace);
	}

	private void refreshList() {
		// Refresh reaches only the news fragment, which is created only when screenType is 0.
		newsFragment.refresh();
	}

	protected void onResume() {
		super.onResume();
		// The self-news label is the resource string, or the current group name plus "新闻" when
		// self groups are enabled; the title must match it exactly.
		String selfNewsStr = getResources().getString(R.string.stock_self_news);
		if(AppConfig.isSelfGroupEnabled()){
			 selfNewsStr = SelfGroupManager.getInstance().getCurrentGroupName() + "新闻";
		}
		if ( !TextUtils.isEmpty(screenTitle) && screenTitle.equals(selfNewsStr)) {
			// Code 2001 with 1 here pairs with 2 in onPause, so both ends of a visit are recorded.
			DzhApplication.getInstance().recordBehavior(2001, 1);
		}

	}

	protected void onPause() {
		super.onPause();
		String selfNewsStr = getResources().getString(R.string.stock_self_news);
		if(AppConfig.isSelfGroupEnabled()){
			 selfNewsStr = SelfGroupManager.getInstance().getCurrentGroupName() + "新闻";
		}
		if (!TextUtils.isEmpty(screenTitle) && screenTitle.equals(selfNewsStr)) {
			DzhApplication.getInstance().recordBehavior(2001, 2);
		}
	}

	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// BLACK and WHITE both pass the face on to the header; null and other faces leave the
		// header unchanged.
		if (lookface != null) {
			switch (lookface) {
			case BLACK: {
				if (header != null) {
					header.changeLookFace(lookface);
				}
				break;
			}
			case WHITE: {
				if (header != null) {
					header.changeLookFace(lookface);
				}
				break;
			}
			default:
				break;
			}
		}

	}

}
