/*
 * Screen that lets the user choose which self-selected stock groups hold one stock, passed in
 * through start. loadData reads the stock code and name and builds one StockItem per group from
 * SelfGroupManager, in the same order, so row i always matches group i; initViews then binds those
 * rows to the list through StockListAdapter. Ticking a checkbox only edits the StockItems and
 * their displayed counts. onConfirmClick sends an add or remove operation for each row whose state
 * changed, updates local self-stock storage, broadcasts the change, saves the groups and closes;
 * cancel closes without applying anything.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupListResponse;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.ui.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股组管理页面
 * Activity for managing which groups a self-selected stock belongs to
 */
public class SelfGroupStockManage extends BaseActivity {
    private ListView listView;                      // 股票分组列表
    private Button cancelButton;                    // 取消按钮
    private Button confirmButton;                   // 确认按钮
    private StockListAdapter adapter;               // 列表适配器

    private String stockCode;                       // 股票代码 / Stock code
    private String stockName;                       // 股票名称 / Stock name
    /**
     * Group list from SelfGroupManager; onConfirmClick picks groups from it by the same index as
     * stockItems.
     */
    private List<GroupListResponse.GroupItem> selfStocks;     // 自选股分组列表
    /**
     * Built in the same order as selfStocks, so stockItems.get(i) describes selfStocks.get(i).
     */
    private List<StockItem> stockItems;             // 分组项列表

    /**
     * Set to true the first time the over-limit dialog is shown and never reset, so each instance
     * of this screen shows that dialog at most once.
     */
    boolean limitWarningShown = false;              // 是否已显示过限制警告

    /**
     * 启动自选股分组管理页面
     * Launch the self group stock manage activity
     * @param context 上下文 / Context
     * @param stockCode 股票代码 / Stock code
     * @param stockName 股票名称 / Stock name
     */
    public static void start(Context context, String stockCode, String stockName) {
        // The extra keys must match the ones loadData reads back.
        Intent intent = new Intent(context, SelfGroupStockManage.class);
        Bundle bundle = new Bundle();
        bundle.putString("stockcode", stockCode);
        bundle.putString("stockname", stockName);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.self_group_stock_manage_layout);
        // loadData must run before initViews, because the adapter is built around stockItems.
        loadData();
        initViews();
    }

    /**
     * 加载自选股分组数据
     * Load self-selected stock group data
     */
    private void loadData() {
        // If there are no extras, stockCode and stockName stay null; a missing key gives the
        // default "" instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stockCode = bundle.getString("stockcode", "");
            stockName = bundle.getString("stockname", "");
        }

        // 从SelfGroupManager获取自选股分组
        // Get self-selected stock groups from SelfGroupManager
        selfStocks = SelfGroupManager.getInstance().getGroupList();

        // 构建分组项列表
        // Build stock item list
        stockItems = new ArrayList<StockItem>();
        // A row starts selected when the group already contains the stock, and its count is the
        // group's stock-code list size, or 0 when that list is null.
        for (GroupListResponse.GroupItem group : selfStocks) {
            StockItem item = new StockItem(group.containsStock(stockCode))
                    .setName(group.getName())
                    .initCount(group.getStockCodes() == null ? 0 : group.getStockCodes().size());
            stockItems.add(item);
        }
    }

    /**
     * 初始化视图
     * Initialize views
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv);

        adapter = new StockListAdapter(stockItems, this);
        listView.setAdapter(adapter);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton = (Button) findViewById(R.id.btnConfirm);

        // 取消按钮点击事件
        // Cancel button click listener
        cancelButton.setOnClickListener(this::onCancelClick);

        // 确认按钮点击事件
        // Confirm button click listener
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * 取消按钮点击事件处理
     * Handle cancel button click
     * @param v 视图 / View
     */
    final void onCancelClick(View v) {
        // Toggled rows are discarded, because only onConfirmClick turns row changes into group
        // operations.
        finish();
    }

    /**
     * 确认按钮点击事件处理
     * Handle confirm button click
     * @param v 视图 / View
     */
    final void onConfirmClick(View v) {
        // stockListChanged records whether any row differs from its start state; isAnySelected
        // looks at every row, changed or not, to decide local add or remove afterwards.
        boolean stockListChanged = false;
        boolean isAnySelected = false;
        // Position in both stockItems and selfStocks, used to find the group that matches the
        // current row.
        int index = 0;

        // 检查每个分组项的选中状态是否改变
        // Check if each group item's selection state changed
        for (StockItem item : stockItems) {
            if (item.selected) {
                isAnySelected = true;
            }
            // Only rows whose state changed send an operation; a row that was selected and is
            // still selected sends nothing.
            if (item.originallySelected != item.selected) {
                GroupListResponse.GroupItem group = selfStocks.get(index);

                // 确保分组的股票代码列表不为null
                // Ensure the group's stock code list is not null
                if (group.getStockCodes() == null) {
                    // Gives the group an empty list first, so operateStock never receives a group
                    // whose stock-code list is null.
                    group.setStockCodes(new ArrayList<String>());
                }

                // Operation code 0 adds the stock and attaches a callback that handles the
                // over-limit result; removal, code 1, passes no callback.
                if (item.selected) {
                    // 0: 添加到分组 / add to group
                    SelfGroupManager.getInstance().operateStock(
                            0,
                            stockCode,
                            stockName,
                            new GroupCallback() {
                                @Override
                                public void onSuccess(Object msg) {
                                    // The callback result is cast to Integer, so a result of any
                                    // other type throws ClassCastException here.
                                    Integer errorCode = (Integer) msg;
                                    showWarning(errorCode);
                                }

                                public void showWarning(Integer code) {
                                    // 6: 云端自选超上限 / cloud self-selected list over limit
                                    if (code == 6 && !limitWarningShown) {
                                        // The flag is set before the dialog is built, so when
                                        // several added groups each return code 6 only the first
                                        // one opens a dialog.
                                        limitWarningShown = true;
                                        ConfirmDialog syncDialog = new ConfirmDialog();
                                        syncDialog.setTitle(getResources().getString(R.string.warn));
                                        syncDialog.setContent("云端自选超上限，请先同步云端以免自选股丢失，再进行自选增减操作!");
                                        // Confirming runs syncGroupsFirst; the cancel button has
                                        // no listener and only closes the dialog.
                                        syncDialog.setConfirmButton("同步", this::syncGroupsFirst);
                                        syncDialog.setCancelButton(SelfGroupStockManage.this.getString(R.string.cancel), null);
                                        // Shown on the activity AppContext reports as current,
                                        // because onConfirmClick finishes this screen right after
                                        // sending the operations, so the callback can arrive after
                                        // it has closed.
                                        syncDialog.show(AppContext.getInstance().getCurrentActivity());
                                    }
                                }

                                /**
                                 * 同步分组数据到云端
                                 * Sync group data to cloud
                                 */
                                final void syncGroupsFirst() {
                                    // The long toast tells the user the sync has started; the
                                    // outcome is reported by a second toast from the sync
                                    // callback.
                                    Toast.makeText(SelfGroupStockManage.this, "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
                                    SelfGroupManager.getInstance().syncGroups(new GroupCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            Toast.makeText(SelfGroupStockManage.this, "同步成功！", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onFailure(Object error) {
                                            Toast.makeText(SelfGroupStockManage.this, "网络异常，同步失败！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            },
                            group);
                } else {
                    // 1: 从分组删除 / remove from group
                    SelfGroupManager.getInstance().operateStock(1, stockCode, "", null, group);
                }
                // Set for both additions and removals, so any changed row triggers the storage
                // update and broadcast below.
                stockListChanged = true;
            }
            // Incremented for every row, changed or not, to keep the index aligned with
            // selfStocks.
            index++;
        }

        // 如果有改变，更新本地存储和通知
        // If there are changes, update local storage and notify
        if (stockListChanged) {
            // The choice depends on the final state of all rows: for example, if the stock was in
            // groups A and B and the user clears both, it is removed from local storage; if any
            // group remains ticked, it is stored again with its groups.
            if (!isAnySelected) {
                // 所有分组都未选中，从本地删除该自选股
                // No groups selected, remove from local
                SelfSelectedStockManager.getInstance().removeSelfStockFromLocal(stockCode);
            } else {
                // 至少一个分组选中，添加到本地并指定分组
                // At least one group selected, add to local with group info
                SelfSelectedStockManager.getInstance().addSelfStockToLocalForGroup(stockCode, stockName);
            }

            // 通知自选股列表更新
            // Notify self-selected stock list update
            MarketMenuStore.getInstance().getController().sendSelfStockAddOrDelBroadCast();
            // Groups are saved after the per-group operations have been issued and local storage
            // has been updated.
            SelfGroupManager.getInstance().saveGroups();
            showShortToast("操作成功！");
        }

        // The screen closes in every case, including when nothing changed and no toast was shown.
        finish();
    }

    /**
     * 股票列表适配器
     * Stock list adapter
     */
    private static class StockListAdapter extends BaseAdapter {
        /**
         * Shared fields that hold whichever row was bound last; each row's own listener lives in
         * its checkbox tag.
         */
        ViewHolder holder = null;
        CheckChangeListener checkListener;
        private Context context;
        /**
         * Used for the count text when a group holds 100 or more stocks.
         */
        private int highlightColor = Color.RED;  // 高亮颜色（股票数达上限）
        private int textColor;                    // 普通文字颜色
        private List<StockItem> items;            // 分组项列表
        private LayoutInflater inflater;

        public StockListAdapter(List<StockItem> items, Context context) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            textColor = context.getResources().getColor(R.color.textColor);;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.self_group_manage_stock_item_layout, null);
                holder = new ViewHolder();
                holder.starIcon = (ImageView) convertView.findViewById(R.id.ivStar);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.countView = (TextView) convertView.findViewById(R.id.tvNum);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
                // Each new row view gets its own listener, stored as the checkbox tag, so a
                // recycled view reuses it and only its position is updated.
                CheckChangeListener listener1 = new CheckChangeListener(context);
                holder.checkBox.setTag(listener1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            checkListener = (CheckChangeListener) holder.checkBox.getTag();
            checkListener.setPosition(position);
            // The listener is attached before setChecked, so setChecked calls onCheckedChanged,
            // which returns at once because the value equals the model.
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            holder.checkBox.setChecked(items.get(position).selected);

            // 根据选中状态显示星标图标
            // Show star icon based on selected state
            if (items.get(position).selected) {
                holder.starIcon.setVisibility(View.VISIBLE);
            } else {
                holder.starIcon.setVisibility(View.INVISIBLE);
            }

            // Shows text such as "(37/100)"; the count turns red once it reaches 100.
            holder.countView.setText(items.get(position).getCountText());

            // 分组股票数达上限时使用高亮颜色
            // Use highlight color when group reaches stock limit
            holder.countView.setTextColor(
                    items.get(position).getCount() >= 100 ?
                            highlightColor : textColor
            );

            holder.nameView.setText(items.get(position).getName());

            return convertView;
        }

        /**
         * 复选框状态变化监听器
         * Checkbox state change listener
         */
        class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            /**
             * Used only to show the over-limit toast.
             */
            private Context context;
            private int position;
            private StockItem item;

            public CheckChangeListener(Context ctx) {
                this.context = ctx;
            }

            public void setPosition(int pos) {
                this.position = pos;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the position set by the most recent getView for this row's view.
                item = items.get(position);

                // Stops here when the state is unchanged, which happens whenever getView sets the
                // checkbox from the model.
                if (item.selected == isChecked) {
                    return;
                }

                // 检查是否超过股票数限制
                // Check if stock count exceeds limit
                if (isChecked && items.get(position).getCount() == 100) {
                    // Ticking a group that holds exactly 100 stocks is refused: the model stays
                    // unselected, and the refresh below unticks the checkbox again.
                    items.get(position).selected = false;
                    Toast.makeText(context, "超自选股上限!", Toast.LENGTH_LONG).show();
                } else {
                    if (isChecked) {
                        // The shown count follows the tick: 37 becomes 38 when ticked, and 100
                        // becomes 99 when unticked.
                        item.setCount(item.getCount() + 1);
                    } else {
                        item.setCount(item.getCount() - 1);
                    }
                    items.get(position).selected = isChecked;
                }

                // Rebinding refreshes the star, count text and colour for the changed row.
                StockListAdapter.this.notifyDataSetChanged();
            }
        }

        /**
         * ViewHolder模式
         * ViewHolder pattern
         */
        static class ViewHolder {
            ImageView starIcon;
            TextView nameView;
            TextView countView;
            CheckBox checkBox;
        }
    }

    /**
     * 股票分组项模型
     * Stock group item model
     */
    static class StockItem {
        String name;                      // 分组名称
        /**
         * Stored from initCount but not read in this class; count is the value that changes.
         */
        int initialCount;                 // 初始股票数量
        int count;                        // 当前股票数量
        /**
         * Fixed at construction; onConfirmClick compares it with selected to find rows that
         * changed.
         */
        final boolean originallySelected; // 原始选中状态
        boolean selected;                 // 当前选中状态

        public StockItem(boolean selected) {
            this.originallySelected = selected;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns this so loadData can chain setName and initCount onto the constructor.
         */
        public StockItem setName(String name) {
            this.name = name;
            return this;
        }

        public String getCountText() {
            // The limit of 100 is fixed in the text, matching the checks in the adapter.
            return "(" + count + "/100)";
        }

        /**
         * Sets the start value and the current value together; setCount later changes only the
         * current value.
         */
        public StockItem initCount(int count) {
            this.initialCount = count;
            this.count = count;
            return this;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
