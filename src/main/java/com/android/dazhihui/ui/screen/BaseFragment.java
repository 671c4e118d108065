/*
 * Base fragment class. onCreate copies the fragment's arguments into mBundle and takes the colour
 * scheme from a hosting BaseActivity, keeping WHITE otherwise. The reply, visibility, refresh and
 * style hooks are empty for subclasses to override. previous, next and fragmentId are plain links
 * that callers set; nothing here keeps them consistent.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;

/**
 * Base of the app's fragments. The main screen keeps one chain of fragments per tab through
 * previous/next and the fragment id.
 */
public class BaseFragment extends Fragment implements ResponseListener {
    protected Bundle mBundle;
    protected LookFace mLookFace = LookFace.WHITE;
    private BaseFragment previous;
    private BaseFragment next;
    private int fragmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBundle is overwritten only when arguments exist, so a bundle given earlier through
        // setBundle survives a fragment created without arguments.
        if (getArguments() != null) {
            mBundle = getArguments();
        }
        // A host that is not a BaseActivity, or one whose scheme is still null, leaves the WHITE
        // default in place.
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).mLookFace != null) {
            mLookFace = ((BaseActivity) getActivity()).mLookFace;
        }
    }

    /**
     * Called when this fragment becomes the visible one.
     */
    public void show() {
    }

    /**
     * Called before this fragment is hidden.
     */
    public void beforeHidden() {
    }

    public void refresh() {
    }

    /**
     * Back was pressed while this fragment is shown: its screen closes.
     */
    public void onBackPressed() {
        // getActivity is null once the fragment is detached, and the check turns a back press then
        // into a no-op instead of a crash.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The trade session ended while this fragment is shown.
     */
    public void hasLoginOut() {
    }

    /**
     * Subclasses that override this must still call it, or mLookFace keeps the old scheme.
     */
    public void changeLookFace(LookFace lookFace) {
        mLookFace = lookFace;
    }

    public void changeDzhTypeFace(FontSizeMode fontSizeMode) {
    }

    public void setSubFragmentIndex(int index) {
    }

    public void setSubFragmentIndex(int index, int subIndex) {
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void registRequestListener(NetRequest request) {
        request.setResponseListener(this);
    }

    public void sendRequest(NetRequest request) {
        NetworkManager.getInstance().sendRequest(request);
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

    public void showShortToast(String text) {
        // A toast needs a context, so a detached fragment shows nothing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public BaseFragment getPrevious() {
        return previous;
    }

    public void setPrevious(BaseFragment previous) {
        this.previous = previous;
    }

    /**
     * The links only store references. Setting one fragment's next does not set the other
     * fragment's previous, so callers must set both sides.
     */
    public BaseFragment getNext() {
        return next;
    }

    public void setNext(BaseFragment next) {
        this.next = next;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }
}
