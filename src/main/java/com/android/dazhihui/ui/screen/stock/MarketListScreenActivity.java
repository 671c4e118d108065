/*
 * Hosts a single MarketListScreenMoreFragment in fragment_container and hands it the launching
 * intent's extras. Without a "market_vo" parcelable the activity finishes at once. The fragment is
 * refreshed on every resume.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

public class MarketListScreenActivity extends BaseActivity {

    private MarketVo marketVo;
    private MarketListScreenMoreFragment moreFragment;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.market_tablelayout_container_activity);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // marketVo is read only once; a value that is already set is never replaced.
        if (extras != null && marketVo == null) {
            marketVo = extras.getParcelable("market_vo");
        }
        if (marketVo == null) {
            finish();
            return;
        }
        // A fragment found under this tag was kept by the fragment manager across recreation. It
        // still gets the new extras but is not added again, which avoids a duplicate.
        moreFragment = (MarketListScreenMoreFragment) getSupportFragmentManager()
                .findFragmentByTag("MarketListScreenMoreFragment");
        boolean restored = moreFragment != null;
        if (!restored) {
            moreFragment = new MarketListScreenMoreFragment();
        }
        moreFragment.setBundle(extras);
        if (!restored) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, moreFragment, "MarketListScreenMoreFragment")
                    .commitAllowingStateLoss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // It is null only when init finished early.
        if (moreFragment != null) {
            moreFragment.refresh();
        }
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
    }


}
