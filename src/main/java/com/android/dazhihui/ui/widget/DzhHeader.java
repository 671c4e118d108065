/*
 * Builds a title bar from a TitleConfig that its owner fills. setup registers the TitleListener,
 * lets it keep this header through getTitle, and refresh then asks it for a fresh config and
 * rebuilds all children. Style bits choose a back button, tabs or a title, search and a right
 * button; clicks go to one ChildClickListener, and an unhandled back click finishes the hosting
 * activity. Tab changes pass through an optional before-listener that can go on, take over or
 * refuse, and every change recolors the bar through changeLookFace with the current theme. The
 * checked tab position is kept across rebuilds.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;

/**
 * The title bar of a screen. Its owner fills a TitleConfig in createTitleObj; the style bits choose
 * the parts: back (tag 0), title, tabs, right image or text (tag 2; a right text under STYLE_RIGHT_TEXT has tag 3)
 * and search (tag 3).
 */
public class DzhHeader extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Flag values to be OR-ed into TitleConfig.style.
     */
    public static final int STYLE_TABS = 4;
    public static final int STYLE_BACK = 8;
    public static final int STYLE_TITLE = 32;
    public static final int STYLE_RIGHT = 512;
    public static final int STYLE_REFRESH = 2048;
    public static final int STYLE_SEARCH = 8192;
    public static final int STYLE_RIGHT_TEXT = 16384;

    public static final int TAG_BACK = 0;
    public static final int TAG_RIGHT = 2;
    /**
     * Tag 3 is shared by the search button and a right text under STYLE_RIGHT_TEXT, so click
     * handlers cannot tell those two apart by tag.
     */
    public static final int TAG_SEARCH = 3;

    private TitleListener titleListener;
    /**
     * Replaced on every refresh, so setTitle and setMoreImage changes last only until the next
     * refresh.
     */
    private TitleConfig config = new TitleConfig();
    private ChildClickListener buttonListener;
    private TextView titleView;
    private RadioGroup tabGroup;
    /**
     * Kept across rebuilds; build checks the tab at this index.
     */
    private int currentPosition;
    private LookFace lookFace = LookFace.WHITE;
    private OnTabCheckedListener tabListener;
    private BeforeCheckedChangeListener beforeListener;
    private RadioButtonFilter tabFilter;

    public interface TitleListener {
        void createTitleObj(Context context, TitleConfig config);

        void getTitle(DzhHeader header);
    }

    public interface ChildClickListener {
        boolean OnChildClick(View view);
    }

    public interface OnTabCheckedListener {
        void onTabChecked(CompoundButton button, int position, boolean checked);
    }

    /**
     * Asked before a tab the user checked takes effect: 0 go on, 1 the owner took the switch over, 2
     * refused (the tab before stays checked).
     */
    public interface BeforeCheckedChangeListener {
        int onBeforeCheckedChanged(CompoundButton button, int position, boolean checked);
    }

    /**
     * Whether a tab takes the look of its checked state.
     */
    public interface RadioButtonFilter {
        boolean accept(MyRadioButton button);
    }

    public static class TitleConfig {
        public int style;
        public String title;
        public String[] tabs;
        public Drawable searchIcon;
        public Drawable rightDrawable;
        public String rightText;
        public ChildClickListener childClickListener;
        public OnTabCheckedListener tabCheckedListener;
    }

    public DzhHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public DzhHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Asks the listener for its title settings, hands it this header and builds the bar.
     */
    public void setup(Context context, TitleListener listener) {
        titleListener = listener;
        // The owner gets this header before the first build, so it can set listeners that build
        // will use.
        listener.getTitle(this);
        refresh();
    }

    public void refresh() {
        // Before setup there is no listener, and refresh leaves the bar as it is.
        if (titleListener == null) {
            return;
        }
        config = new TitleConfig();
        titleListener.createTitleObj(getContext(), config);
        build();
    }

    public TitleConfig getTitleConfig() {
        return config;
    }

    public void setOnHeaderButtonClickListener(ChildClickListener listener) {
        buttonListener = listener;
    }

    private void build() {
        // Everything is rebuilt from config, so views handed out earlier, such as the title view
        // or tab group, are no longer shown.
        removeAllViews();
        int pad = dp(10);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(48));
        if ((config.style & STYLE_BACK) != 0) {
            addView(textButton("返回", TAG_BACK));
        }
        // Tabs need both the style bit and at least one tab name; otherwise the title text is
        // shown instead.
        if ((config.style & STYLE_TABS) != 0 && config.tabs != null && config.tabs.length > 0) {
            tabGroup = new RadioGroup(getContext());
            tabGroup.setOrientation(HORIZONTAL);
            for (int i = 0; i < config.tabs.length; i++) {
                RadioButton tab = new MyRadioButton(getContext());
                // Id and tag are both the index; onCheckedChanged reads the tag as the tab
                // position.
                tab.setId(i);
                tab.setText(config.tabs[i]);
                tab.setTag(i);
                tab.setButtonDrawable(null);
                tab.setPadding(pad, 0, pad, 0);
                tabGroup.addView(tab);
                // The check is set before this header listens, so the initial check is not
                // reported to any listener.
                tab.setChecked(i == currentPosition);
                tab.setOnCheckedChangeListener(this);
            }
            addView(tabGroup, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            titleView = null;
        } else {
            tabGroup = null;
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setText(config.title);
            addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if ((config.style & STYLE_SEARCH) != 0) {
            addView(config.searchIcon != null ? imageButton(config.searchIcon, TAG_SEARCH) : textButton("搜索", TAG_SEARCH));
        }
        // A right image takes precedence over right text.
        if (config.rightDrawable != null) {
            addView(imageButton(config.rightDrawable, TAG_RIGHT));
        } else if (config.rightText != null) {
            // Under STYLE_RIGHT_TEXT the right text gets the search tag 3, otherwise tag 2.
            addView(textButton(config.rightText, (config.style & STYLE_RIGHT_TEXT) != 0 ? TAG_SEARCH : TAG_RIGHT));
        }
        // New children start without theme colors, so the current look is applied again.
        changeLookFace(lookFace);
    }

    private TextView textButton(String text, int tag) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTag(tag);
        view.setPadding(dp(6), dp(12), dp(6), dp(12));
        view.setOnClickListener(this);
        return view;
    }

    private ImageView imageButton(Drawable drawable, int tag) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(drawable);
        view.setTag(tag);
        view.setPadding(dp(6), dp(12), dp(6), dp(12));
        view.setOnClickListener(this);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View view) {
        // The listener set on the header wins; when it exists the config's listener is never
        // asked.
        ChildClickListener listener = buttonListener != null ? buttonListener : config.childClickListener;
        boolean handled = listener != null && listener.OnChildClick(view);
        // Back finishes the activity only if no listener reported the click handled and the
        // context is an Activity.
        if (!handled && Integer.valueOf(TAG_BACK).equals(view.getTag()) && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int position = (Integer) button.getTag();
        // Only a check of a different tab is put to the before-listener; unchecks and re-checks of
        // the current tab skip it.
        if (checked && beforeListener != null && position != currentPosition) {
            int answer = beforeListener.onBeforeCheckedChanged(button, position, true);
            if (answer == 2) {
                // The listener is removed while unchecking so the refusal does not re-enter this
                // method.
                button.setOnCheckedChangeListener(null);
                button.setChecked(false);
                button.setOnCheckedChangeListener(this);
                // The group unchecks the current tab once this listener returns, so it is checked
                // again after that, unheard.
                final RadioButton current = (RadioButton) tabGroup.getChildAt(currentPosition);
                current.setOnCheckedChangeListener(null);
                tabGroup.post(() -> {
                    current.setChecked(true);
                    current.setOnCheckedChangeListener(this);
                });
                return;
            }
            if (answer == 1) {
                // The owner took over: the position moves and colors update, but no tab listener
                // is told.
                currentPosition = position;
                changeLookFace(lookFace);
                return;
            }
        }
        // Uncheck events are forwarded too, with checked false, and leave the position alone.
        if (checked) {
            currentPosition = position;
        }
        changeLookFace(lookFace);
        // The config's tab listener hears first, then the one set through
        // setOnCheckedChangeListener.
        if (config.tabCheckedListener != null) {
            config.tabCheckedListener.onTabChecked(button, position, checked);
        }
        if (tabListener != null) {
            tabListener.onTabChecked(button, position, checked);
        }
    }

    public void setOnCheckedChangeListener(OnTabCheckedListener listener) {
        tabListener = listener;
    }

    public void setBeforeCheckedChangeListener(BeforeCheckedChangeListener listener) {
        beforeListener = listener;
    }

    public void setRbBgChangeListener(RadioButtonFilter filter) {
        tabFilter = filter;
    }

    public RadioGroup getMRadioGroup() {
        return tabGroup;
    }

    public void setTitle(String title) {
        config.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Shows (or, with null, removes) the right image (tag 2).
     */
    public void setMoreImage(Drawable drawable) {
        config.rightDrawable = drawable;
        // Rebuilds from the current config, keeping earlier setTitle changes.
        build();
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    /**
     * Checks tab {@code tab}; the sub index is for the owner, which receives the check.
     */
    public void switchTab(int tab, int sub) {
        if (tabGroup != null && tab >= 0 && tab < tabGroup.getChildCount()) {
            RadioButton button = (RadioButton) tabGroup.getChildAt(tab);
            // Checking an already checked tab fires no change event, so the handler is called
            // directly to report it again.
            if (button.isChecked()) {
                onCheckedChanged(button, true);
            } else {
                button.setChecked(true);
            }
        } else {
            // Without tabs, or with an index out of range, only the position is stored; the next
            // build checks that tab if it exists.
            currentPosition = tab;
        }
    }

    public void changeLookFace(LookFace lookFace) {
        this.lookFace = lookFace == null ? LookFace.WHITE : lookFace;
        boolean white = this.lookFace == LookFace.WHITE;
        // White theme gives a red bar with white text; any other theme a dark bar with light grey
        // text.
        setBackgroundColor(white ? 0xFFE83A3A : 0xFF1C2029);
        int text = white ? Color.WHITE : 0xFFDDDDDD;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only direct TextView children are recolored; images and the tab group are not, and
            // tabs are handled below.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(text);
            }
        }
        if (tabGroup != null) {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                RadioButton tab = (RadioButton) tabGroup.getChildAt(i);
                // Tabs the filter rejects keep whatever color they have.
                if (tabFilter == null || tabFilter.accept((MyRadioButton) tab)) {
                    // Unchecked tabs get semi-transparent white, whatever the theme.
                    tab.setTextColor(tab.isChecked() ? text : 0x99FFFFFF);
                }
            }
        }
    }

    public TextView getTitleView() {
        return titleView;
    }
}
