/*
 * A header strip with a horizontal RecyclerView of selectable text tabs, a dismissible explanation
 * banner and a title area. setChilds appends labels to the list the adapter shares. The adapter
 * colors each tab by the selected index and the current theme. Tapping a tab updates the index,
 * reports its label through IndexListener and smooth-scrolls to it. When the scroll state changes,
 * the first visible child's position and left offset go to the listener, and scrollToOffset
 * applies such a pair back. A banner dismissal is kept in a static flag, so layouts built later
 * start with it hidden.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;
import java.util.List;

public class USHKIndicatorLayout extends LinearLayout implements View.OnClickListener {
    private Context context;

    private LinearLayout bgLayout;
    private RecyclerView recyclerView;
    private RelativeLayout titleLayout;
    private LinearLayout ahTitleLayout;
    private TextView explainText;
    private RelativeLayout explainLayout;

    /**
     * getPositionAndOffset and scrollToOffset cast the RecyclerView's manager to
     * LinearLayoutManager, so this manager must remain one.
     */
    private CenterLayoutManager layoutManager;

    /**
     * The same list instance is handed to the adapter, so items added here appear once the adapter
     * is notified.
     */
    private List<IndicatorItem> items;
    private IndicatorAdapter adapter;
    private IndexListener indexListener;

    private LookFace theme = LookFace.BLACK;
    private View bottomLine;
    private boolean showTitle = true;

    /**
     * Static, so it is shared by every instance in the process. Closing one banner hides the
     * banner only in layouts constructed afterwards, not in ones already shown.
     */
    public static boolean explainVisible = true;

    public USHKIndicatorLayout(Context context) {
        this(context, null);
    }

    public USHKIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USHKIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.market_new_uskh_header_indicator, this);
        bgLayout = (LinearLayout) view.findViewById(R.id.ll_bg);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
        ahTitleLayout = (LinearLayout) view.findViewById(R.id.rl_ah_title);
        explainText = (TextView) view.findViewById(R.id.explain_tv);
        explainLayout = (RelativeLayout)view.findViewById(R.id.rl_explain);
        bottomLine = view.findViewById(R.id.bottom_line);

        view.findViewById(R.id.img_delete).setOnClickListener(this);
        if (!explainVisible){
            explainLayout.setVisibility(View.GONE);
        }

        layoutManager = new CenterLayoutManager(context, CenterLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Called on every scroll state change, including when a fling settles, so the
                // listener hears the final resting position.
                if (recyclerView.getLayoutManager() != null) {
                    getPositionAndOffset();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        items = new ArrayList<>();
        adapter = new IndicatorAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends rather than replaces, so a second call with two labels leaves four tabs. A null
     * array throws.
     */
    public void setChilds(String[] childs) {
        for (int i = 0; i < childs.length; i++) {
            IndicatorItem item = new IndicatorItem(childs[i]);
            if (i == 0) {
                item.selected = 1;
            }
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only changes the highlight: the listener is not called and nothing scrolls. An index outside
     * the list leaves no tab highlighted.
     */
    public void setSelected(int position) {
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    public void setType(String type) {
        if (!showTitle){
            return;
        }
        // Every value currently takes the default branch, showing the plain title and hiding the
        // AH title. A null type throws, as a string switch does.
        switch(type) {
            default:
                titleLayout.setVisibility(View.VISIBLE);
                ahTitleLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the delete icon registers this listener.
        if (view.getId() == R.id.img_delete){
            explainLayout.setVisibility(View.GONE);
            explainVisible = false;
        }
    }

    private void getPositionAndOffset() {
        int offset = 0;
        int position = 0;
        // The offset is the first attached child's left edge, negative when it is partly scrolled
        // off. With no children, 0 and 0 are reported.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View firstChild = layoutManager.getChildAt(0);
        if (firstChild != null) {
            offset = firstChild.getLeft();
            position = layoutManager.getPosition(firstChild);
        }
        if (indexListener != null) {
            indexListener.onPositionOffset(offset, position);
        }
    }

    public void scrollToOffset(int position, int offset) {
        // A negative position is ignored, so a report taken from an empty list cannot be applied.
        if (recyclerView.getLayoutManager() != null && position >=0){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, offset);

        }
    }

    public void setTheme(LookFace theme) {
        this.theme = theme;
        if (theme == LookFace.WHITE) {
            bgLayout.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            explainText.setTextColor(context.getResources().getColor(R.color.gray66));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.theme_white_market_divider_line));
        } else {
            bgLayout.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
            explainText.setTextColor(Color.parseColor("#8B9CB5"));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.theme_black_market_divider_line));
        }
        // Rebinds all tabs because the adapter reads theme only when binding.
        adapter.notifyDataSetChanged();
    }

    public void setShowTitle(boolean isShow){
        showTitle = isShow;
        // One-way: passing true just resets the flag and does not show the hidden views again.
        // Afterwards, setType returns early.
        if (!isShow){
            titleLayout.setVisibility(View.GONE);
            ahTitleLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(GONE);
        }
    }

    public class IndicatorItem {
        public String text;
        public int selected; //1代表选中 0代表未选中

        public IndicatorItem(String text) {
            this.text = text;
        }
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TextHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * A raw adapter whose only holder factory is createHolder, which is why onBindViewHolder can
     * cast to TextHolder.
     */
    public class IndicatorAdapter extends RecyclerView.Adapter {
        public int selectedIndex = 0;
        private Context context;
        private List<IndicatorItem> items;

        public IndicatorAdapter(Context context, List<IndicatorItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TextHolder) holder, position);
        }

        public TextHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.market_index_indicator_textview, parent, false);
            return new TextHolder(view);
        }

        public void bindHolder(TextHolder holder, final int position) {
            final IndicatorItem item = items.get(position);
            holder.titleView.setText(item.text);
            // Both themes use the same blue text for the selected tab. In the black theme,
            // unselected tabs are also blue, so only the background drawable marks the selection
            // there.
            if (selectedIndex == position) {
                //选中状态
                if (theme == LookFace.WHITE) {
                    holder.titleView.setTextColor(Color.parseColor("#3E6AC5"));
                    holder.titleView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_bg);
                } else {
                    holder.titleView.setTextColor(Color.parseColor("#3E6AC5"));
                    holder.titleView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_black_bg);
                }
            } else {
                if (theme == LookFace.WHITE) {
                    holder.titleView.setTextColor(Color.parseColor("#666666"));
                    holder.titleView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_bg);
                } else {
                    holder.titleView.setTextColor(Color.parseColor("#3E6AC5"));
                    holder.titleView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_black_bg);
                }
            }
            // The bind-time position is captured. It stays valid because every change to items in
            // this class is followed by notifyDataSetChanged, which rebinds.
            holder.titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    if (indexListener != null) {
                        indexListener.onItemClick(item.text);
                    }
                    adapter.notifyDataSetChanged();
                    // A fresh RecyclerView.State is passed because none is at hand outside a
                    // layout pass.
                    layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * onItemClick receives the tab's label, not its index. onPositionOffset passes (leftOffset,
     * position), the reverse of scrollToOffset's (position, offset) order.
     */
    public interface IndexListener {
        void onItemClick(String content);
        void onPositionOffset(int leftOffset, int position);
    }
    public void setIndexInter(IndexListener inter){
        this.indexListener = inter;
    }
}
