/*
 * Base screen class. onCreate reads the colour scheme from local settings, lets the subclass build
 * its views in init, and then applies the scheme through changeLookFace, so subclass views already
 * exist when changeLookFace first runs. The screen is also the ResponseListener for requests it
 * registers, with empty reply hooks for subclasses to fill. It can resend one request on a
 * main-thread timer until that request is replaced or cleared, or the screen is destroyed.
 */
package com.android.dazhihui.ui.screen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.screen.dialog.PushDialog;
import com.android.dazhihui.ui.widget.DialogFactory;
import com.android.dazhihui.util.PermissionRequester;

/**
 * Base of the app's screens: builds the screen in init, applies the look face, and sends requests
 * whose replies come back to this screen.
 */
public class BaseActivity extends FragmentActivity implements ResponseListener {
    protected LookFace mLookFace;
    protected PermissionRequester permissionUtil;
    private Dialog loadingDialog;
    private PushDialog pushDialog;
    /**
     * Bound to the main looper, so autoRunnable and the sends it makes always run on the UI
     * thread, whichever thread calls setAutoRequest.
     */
    private final Handler autoHandler = new Handler(Looper.getMainLooper());
    private NetRequest autoRequest;
    /**
     * Delay in milliseconds between repeats. With 5000 the first send is immediate and each later
     * send comes five seconds after the one before.
     */
    private long autoRequestPeriod = 5000L;
    private final Runnable autoRunnable = new Runnable() {
        @Override
        public void run() {
            // The null check ends the loop: once autoRequest is cleared, the runnable neither
            // sends nor reposts itself. The period is read on each pass, so changing 5000 to 2000
            // mid-cycle still waits out the pending 5000 ms, and the 2000 ms delay applies from
            // the next post on.
            if (autoRequest != null) {
                sendRequest(autoRequest);
                autoHandler.postDelayed(this, autoRequestPeriod);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init so subclasses can use mLookFace while building views. changeLookFace
        // runs after init because it works on those views.
        mLookFace = readLookFace();
        init(savedInstanceState);
        changeLookFace(mLookFace);
    }

    /**
     * Builds the screen; subclasses set their content view here.
     */
    protected void init(Bundle savedInstanceState) {
    }

    protected void changeLookFace(LookFace lookFace) {
    }

    /**
     * Re-reads the app's look face and applies it.
     */
    public void setLookFace() {
        mLookFace = readLookFace();
        changeLookFace(mLookFace);
    }

    private static LookFace readLookFace() {
        // A stored 1 means WHITE and any other value, including 0, gives BLACK. A missing key
        // defaults to 1, so without a saved setting the screen starts white.
        return LocalSettingsDb.getInstance().getInt("dzh_look_face", 1) == 1 ? LookFace.WHITE : LookFace.BLACK;
    }

    public void registRequestListener(NetRequest request) {
        request.setResponseListener(this);
    }

    public void sendRequest(NetRequest request) {
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Sends the request now and again every period while this screen is running.
     */
    public void setAutoRequest(NetRequest request) {
        // Removing the pending runnable first keeps only one repeat chain alive. Without this
        // step, each call would start another loop and multiply the send rate. Passing null simply
        // stops the repeats.
        autoHandler.removeCallbacks(autoRunnable);
        autoRequest = request;
        if (request != null) {
            // Posted rather than called directly, so even the first send happens on the main
            // thread.
            autoHandler.post(autoRunnable);
        }
    }

    /**
     * Affects only delays scheduled after this call; a run that is already posted keeps its old
     * delay.
     */
    public void setAutoRequestPeriod(long period) {
        autoRequestPeriod = period;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
    }

    @Override
    public void handleTimeout(NetRequest request) {
    }

    /**
     * Hands the system's answer to the screen's permission request on to its requester.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public Dialog getLoadingDialog() {
        // Made on the first call and reused afterwards, so every caller gets the same dialog
        // instance.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, DialogFactory.DialogStyle.COMMON);
        }
        return loadingDialog;
    }

    /**
     * Shows an in-app push message over this screen, in place of the one shown before.
     */
    public void showPushDialog(PushDialog dialog) {
        // A finishing activity can no longer host a dialog window, so the new dialog is neither
        // shown nor recorded.
        if (isFinishing()) {
            return;
        }
        // The previous dialog is dismissed first, so this screen tracks and shows at most one push
        // dialog at a time.
        if (pushDialog != null) {
            pushDialog.dismiss();
        }
        pushDialog = dialog;
        dialog.show(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the repeat loop before the activity goes. Otherwise the handler would keep the
        // runnable, and through it this activity, alive and keep sending after destruction.
        autoHandler.removeCallbacks(autoRunnable);
        autoRequest = null;
        super.onDestroy();
    }
}
