/*
 * Does all its work in init. It marks the push as read when BUNDLE_PUSH_ID is present, opens the
 * page matching notificationId, and then finishes at once, so this screen is never left showing.
 */
package com.android.dazhihui.ui.screen;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListUtil;
import com.android.dazhihui.util.PageNavigator;

/**
 * Opens what a tapped notification leads to, chosen by its "notificationId", marks the push
 * message BUNDLE_PUSH_ID read, and closes. Ids without a page of their own bring the app to front.
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent in = getIntent();
        // hasExtra keeps a state from being written under the default id 0 when no push id came
        // with the intent.
        if (in.hasExtra("BUNDLE_PUSH_ID")) {
            LocalSettingsDb.getInstance().setMessageState(in.getIntExtra("BUNDLE_PUSH_ID", 0), 0);
            LocalSettingsDb.getInstance().save();
        }
        String url = in.getStringExtra("url");
        switch (in.getIntExtra("notificationId", 0)) {
            case 1:
                Bundle bundle = new Bundle();
                bundle.putString("code", in.getStringExtra("code"));
                bundle.putString("name", in.getStringExtra("name"));
                bundle.putBoolean("isWarn", true);
                // The same name and code go into both the StockVo and the bundle, along with
                // isWarn set to true.
                PageNavigator.openStock(this, new StockVo(in.getStringExtra("name"), in.getStringExtra("code"), -1, false), bundle);
                break;
            case 2:
                startActivity(new Intent(this, MessageCenterList.class).putExtra("type", (byte) AppContext.MESSAGE_PUBLIC));
                break;
            case 4:
                // Opens url with an empty title and a null last argument, just as case 13 does.
                PageNavigator.openUrl(url, this, "", null);
                break;
            case 13:
                // Browser mode is switched on only around this one openUrl call and switched back
                // right after, so openUrl calls made elsewhere do not inherit it.
                PageNavigator.setBrowserMode(true, 19);
                PageNavigator.openUrl(url, this, "", null);
                PageNavigator.setBrowserMode(false, -100);
                break;
            case 12:
                // Opens the main screen on the news tab at its first sub page; MainScreen reads
                // both extras in openFromIntent.
                startActivity(new Intent(this, MainScreen.class).putExtra(MainScreen.TAB_ID, FragmentSwitcher.TYPE_NEWS).putExtra(MainScreen.FRAGMENT_INDEX, 0));
                break;
            case 6:
                // Unlike cases 4 and 13, this case reads nexturl rather than url, and it titles
                // the page with the app name.
                startActivity(new Intent(this, BrowserActivity.class).putExtra("nexturl", in.getStringExtra("nexturl"))
                        .putExtra("names", getString(R.string.com_name)));
                break;
            case 22:
                DeviceInfo.startTrade(this, 1, null, null, 49);
                break;
            case 23:
                // mark_type chooses the detail title, and it falls back to 0 when the extra is
                // missing.
                MessageListUtil.Detail.showDetail(MessageListUtil.Detail.getTitle(in.getIntExtra("mark_type", 0)), in.getStringExtra("name"),
                        in.getStringExtra("time"), in.getStringExtra("des"), AppContext.MessageParam.parse(in.getStringExtra("BUNDLE_PUSH_RARAM")));
                break;
            default:
                // Unknown ids land here, including 0 when notificationId is missing. The launch
                // intent can be null, and then nothing opens.
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    startActivity(launch);
                }
                break;
        }
        // Runs after every case, even one that started another screen, so this pass-through screen
        // leaves the back stack.
        finish();
    }
}
