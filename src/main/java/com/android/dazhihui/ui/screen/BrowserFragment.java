/*
 * Inflates a layout holding a header and a web view. The header is shown only when ISSHOWTITLE is
 * true, and the page loads only when nexturl is given. As the header's TitleListener,
 * createTitleObj supplies the plain title style and the names entry as the title.
 */
package com.android.dazhihui.ui.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;

/**
 * A web page as a fragment. Arguments: "nexturl" the page, "names" the title, "ISSHOWTITLE" whether
 * the title bar shows.
 */
public class BrowserFragment extends BaseFragment implements DzhHeader.TitleListener {
    private MyWebVeiw webView;

    public static BrowserFragment newInstance(Bundle bundle) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_fragment, container, false);
        DzhHeader header = (DzhHeader) view.findViewById(R.id.browser_header);
        webView = (MyWebVeiw) view.findViewById(R.id.browser_webview);
        // A missing bundle is treated as empty, so the header is hidden and no page loads.
        Bundle args = mBundle != null ? mBundle : new Bundle();
        if (args.getBoolean("ISSHOWTITLE", false)) {
            header.setup(getActivity(), this);
        } else {
            header.setVisibility(View.GONE);
        }
        String url = args.getString("nexturl");
        // Without nexturl the fragment shows an empty web view instead of failing.
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_TITLE;
        // Null when the fragment has no arguments or they hold no names entry.
        config.title = mBundle != null ? mBundle.getString("names") : null;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    /**
     * Null until onCreateView has run.
     */
    public MyWebVeiw getWebView() {
        return webView;
    }
}
