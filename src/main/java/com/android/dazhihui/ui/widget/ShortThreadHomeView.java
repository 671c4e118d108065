/*
 * Shows short-thread entries in a vertically scrolling marquee, grouped two per marquee item, with
 * an empty-state text when no pair can be formed. A caller hands over a list through
 * setmShortThreadVos, which stores it and calls refresh. refresh rebuilds pairedVos from that
 * list, stops the marquee, re-registers its data and click handler, restarts scrolling and toggles
 * the empty text. Every constructor inflates the layout and looks up the child views before
 * anything else, so marqueeLayout is set before any refresh.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class ShortThreadHomeView extends RelativeLayout {

    private Context context;
    private LinearLayout container;
    private VerticalMarqueeLayout<List<ShortThreadVo>> marqueeLayout;
    private View divider;
    private ImageView rightIcon;
    /**
     * Source list as last given to setmShortThreadVos; it may be null, which refresh treats as no
     * data.
     */
    List<ShortThreadVo> shortThreadVos = new ArrayList<ShortThreadVo>();
    /**
     * Marquee data; each inner list holds exactly two entries, and the whole list is rebuilt on
     * every refresh.
     */
    List<List<ShortThreadVo>> pairedVos = new ArrayList<List<ShortThreadVo>>();
    private TextView emptyText;

    public ShortThreadHomeView(Context context) {
        super(context);
        initView(context);
    }

    public ShortThreadHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShortThreadHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Inflated with a null root and then added with MATCH_PARENT width and WRAP_CONTENT
        // height, so these params are the ones the inflated root receives.
        View v = LayoutInflater.from(this.context).inflate(R.layout.short_thread_home_view, null);
        addView(v, layoutParams);
        // Runs after addView because findViewById only searches views already attached to this
        // layout.
        findViews();
        initListeners();
    }

    private void findViews() {
        container = (LinearLayout) findViewById(R.id.short_thread_home_ll);
        marqueeLayout = (VerticalMarqueeLayout) findViewById(R.id.vmLayout);
        divider = findViewById(R.id.div);
        rightIcon = (ImageView) findViewById(R.id.right_iv);
        emptyText = (TextView) findViewById(R.id.empty_tv);
    }

    /**
     * 刷新UI
     */
    public void refresh() {
        // Cleared first so pairs from an earlier refresh do not pile up.
        pairedVos.clear();
        if (shortThreadVos != null) {
            if (Functions.getHourOfDay() >= 9 && Functions.getHourOfDay() < 15) {//交易时间段---9：00-15：00，两两分组
                // Stepping by two while i + 1 < size drops a trailing odd entry: with 5 entries
                // the pairs are (0,1) and (2,3), and entry 4 is not shown.
                for (int i = 0; i + 1 < shortThreadVos.size(); i = i + 2) {
                    List<ShortThreadVo> list = new ArrayList<ShortThreadVo>();
                    list.add(shortThreadVos.get(i));
                    list.add(shortThreadVos.get(i + 1));
                    pairedVos.add(list);
                }
            } else {
                // Outside those hours only the first pair is shown; with fewer than two entries no
                // pair is built and the empty text appears.
                if (shortThreadVos.size() >= 2) {
                    List<ShortThreadVo> list = new ArrayList<ShortThreadVo>();
                    list.add(shortThreadVos.get(0));
                    list.add(shortThreadVos.get(1));
                    pairedVos.add(list);
                }
            }
        }
        // Scrolling is stopped while setupMarquee swaps in the new data, then restarted.
        marqueeLayout.stopScroll();
        setupMarquee();
        marqueeLayout.startScroll();
        if (pairedVos.size() > 0) {//有数据时隐藏空提示
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 数据设置
     */
    public void setmShortThreadVos(List<ShortThreadVo> mShortThreadVos) {
        // Keeps the caller's list reference rather than copying it.
        shortThreadVos = mShortThreadVos;
        refresh();
    }

    private void setupMarquee() {
        // The click handler ignores position, so every item opens the same ShortThreadListActivity
        // screen.
        marqueeLayout.setData(pairedVos, R.layout.short_thread_home_mv_item)
                .setItemBuilder(marqueeLayout.new OnItemBuilder() {
                    @Override
                    public void assemble(View itemView, List<ShortThreadVo> item) {
                    }
                })
                .setOnItemClickListener(new VerticalMarqueeLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Functions.recordEvent("", 20375);
                        Intent intent = new Intent();
                        intent.setClass(context, ShortThreadListActivity.class);
                        context.startActivity(intent);
                    }
                })
                .commit();
    }

    private void initListeners() {


    }

    public void setFirstShow(boolean firstShow) {
        // Passes the flag straight on to the marquee, skipping it if the view lookup found
        // nothing.
        if (marqueeLayout != null)
            marqueeLayout.setFirstShow(firstShow);
    }

}
