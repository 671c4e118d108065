/*
 * Shows a dialog-styled activity where the user chooses how to reconcile self-selected stocks
 * between the cloud and local copies, with both counts taken from the launching intent. onCreate
 * binds the views and routes every clickable to the one onClick handler. That handler tracks the
 * chosen SyncMode and swaps the selection icons; the confirm button then calls the matching
 * SelfSelectedStockManager request and closes the activity. Neither the back key nor a touch
 * outside the window closes it.
 */
package com.android.dazhihui.ui.screen.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;

public class SelfStockDialog extends Activity implements View.OnClickListener {
    private TextView autoSelectButton;
    private TextView cloudStrView;
    private Button syncConfirmButton;
    private TextView localStrView;
    private ImageView cloudIcon;
    private ImageView localIcon;
    private ImageView mergeIcon;
    private LinearLayout cloudLayout;
    private LinearLayout localLayout;
    private LinearLayout mergeLayout;

    public enum SyncMode {
        CLOUD,
        LOCAL,
        MERGE
    }
    /**
     * Starts as CLOUD, so confirming without touching any layout calls requestDownloadSelfStock.
     */
    SyncMode syncMode = SyncMode.CLOUD;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        requestWindowFeature(1);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.sync_self_stock_dialog);
        this.syncConfirmButton = (Button) findViewById(R.id.sync_self_confirm);
        this.syncConfirmButton.setOnClickListener(this);
        this.cloudStrView = (TextView) findViewById(R.id.dialog_cloud_str);
        this.localStrView = (TextView) findViewById(R.id.dialog_local_str);
        this.cloudIcon = (ImageView) findViewById(R.id.dialog_sync_stock_cloud);
        this.localIcon = (ImageView) findViewById(R.id.dialog_sync_stock_local);
        this.mergeIcon = (ImageView) findViewById(R.id.dialog_sync_stock_merge);
        this.cloudLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_cloud_layout);
        this.localLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_local_layout);
        this.mergeLayout = (LinearLayout) findViewById(R.id.dialog_sync_stock_merge_layout);
        this.cloudLayout.setOnClickListener(this);
        this.localLayout.setOnClickListener(this);
        this.mergeLayout.setOnClickListener(this);
        this.autoSelectButton = (TextView) findViewById(R.id.auto_select_btn);
        this.autoSelectButton.setOnClickListener(this);
        // Both counts stay 0 when the intent has no extras or lacks a key, and they are shown as
        // plain numbers.
        int cloudNum = 0;
        int localNum = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cloudNum = extras.getInt("cloud_num", 0);
            localNum = extras.getInt("local_num", 0);
        }
        this.cloudStrView.setText(String.valueOf(cloudNum));
        this.localStrView.setText(String.valueOf(localNum));
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. It is not passed to the superclass, whose default handling
        // would finish the activity, so the dialog stays open until confirm is pressed.
        if (keyCode == 4) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // CLOUD calls requestDownloadSelfStock, LOCAL calls requestUploadSelfStock and MERGE calls
        // syncSelfStockByProtocol_3003_110; finish() follows in every case.
        if (view == this.syncConfirmButton) {
            if (this.syncMode == SyncMode.CLOUD) {
                SelfSelectedStockManager.getInstance().requestDownloadSelfStock();
            } else if (this.syncMode == SyncMode.LOCAL) {
                SelfSelectedStockManager.getInstance().requestUploadSelfStock();
            } else if (this.syncMode == SyncMode.MERGE) {
                SelfSelectedStockManager.getInstance().syncSelfStockByProtocol_3003_110();
            }
            finish();
        } else if (view == this.cloudLayout) {
            // Icons change only when the mode really changes, and each branch sets all three so
            // exactly one shows the selected image.
            if (this.syncMode != SyncMode.CLOUD) {
                this.syncMode = SyncMode.CLOUD;
                this.cloudIcon.setImageResource(R.drawable.dialog_sync_stock_select_img);
                this.localIcon.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
                this.mergeIcon.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
            }
        } else if (view == this.localLayout) {
            if (this.syncMode != SyncMode.LOCAL) {
                this.syncMode = SyncMode.LOCAL;
                this.cloudIcon.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
                this.localIcon.setImageResource(R.drawable.dialog_sync_stock_select_img);
                this.mergeIcon.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
            }
        } else if (view == this.mergeLayout) {
            if (this.syncMode != SyncMode.MERGE) {
                this.syncMode = SyncMode.MERGE;
                this.cloudIcon.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
                this.localIcon.setImageResource(R.drawable.dialog_sync_stock_unselect_img);
                this.mergeIcon.setImageResource(R.drawable.dialog_sync_stock_select_img);
            }
        } else if (view == this.autoSelectButton) {
            // 0 is View.VISIBLE and 8 is View.GONE, so this button reveals the local and merge
            // options and removes itself.
            this.localLayout.setVisibility(0);
            this.mergeLayout.setVisibility(0);
            this.autoSelectButton.setVisibility(8);
        }
    }
}
