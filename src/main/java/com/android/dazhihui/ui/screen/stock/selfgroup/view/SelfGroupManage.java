/*
 * An activity that lists the user's stock groups for management, giving every group except the
 * first a row with rename and delete buttons. The list is rebuilt from SelfGroupManager at start
 * and whenever the local SELF_GROUP_CHANGED broadcast arrives. The receiver is registered in init
 * and unregistered in onDestroy. Edit mode lives in the selected state of the edit text button,
 * and updateEditVisibility shows or hides the buttons in the arrays that refreshGroupList fills.
 * Deleting goes through a confirm dialog and then SelfGroupManager.deleteGroup; renaming opens
 * GroupOperationDialog in mode 1.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupListResponse;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.DrawableUtils;
import com.android.dazhihui.util.PrefStore;

import java.util.List;

public class SelfGroupManage extends BaseActivity implements DzhHeader.TitleListener {
    private BroadcastReceiver groupChangedReceiver;
    private LinearLayout mainLayout;
    private LinearLayout listContainer;
    private FrameLayout headFrame;
    private TextView editButton;
    private TextView selfTab;
    private TextView capitalTab;
    private TextView myTab;
    private View divider1;
    private View divider2;
    private View divider3;
    private DzhHeader header;
    /**
     * These two arrays run in parallel with one slot per row, so group i sits at slot i-1. Both
     * are null when there are fewer than two groups, and updateEditVisibility then does nothing.
     */
    private ImageView[] editButtons = null;
    private ImageView[] deleteButtons = null;

    @Override
    protected void init(Bundle savedInstanceState) {

        setContentView(R.layout.self_group_manage_layout);
        mainLayout = (LinearLayout) findViewById(R.id.llMain);
        listContainer = (LinearLayout) findViewById(R.id.ll);
        editButton = (TextView) findViewById(R.id.tvEdit);
        divider1 = findViewById(R.id.v1);
        divider2 = findViewById(R.id.v2);
        divider3 = findViewById(R.id.v3);
        selfTab = (TextView) findViewById(R.id.tvSelf);
        capitalTab = (TextView) findViewById(R.id.tvCapital);
        headFrame = (FrameLayout) findViewById(R.id.flHead);
        myTab = (TextView) findViewById(R.id.tvMy);
        editButton.setOnClickListener(this::toggleEditMode);
        header = (DzhHeader) findViewById(R.id.title);
        header.setup(this, this);

        IntentFilter intentFilter = new IntentFilter("com.android.dazhihui.action.SELF_GROUP_CHANGED");
        // Any SELF_GROUP_CHANGED local broadcast rebuilds the whole list from the manager's
        // current data.
        groupChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshGroupList();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(groupChangedReceiver, intentFilter);

        // The page opens in edit mode, labelled "完成". This must be set before refreshGroupList,
        // because that method ends in updateEditVisibility, which reads the selected state.
        editButton.setSelected(true);
        editButton.setText("完成");
        refreshGroupList();
        applyTheme();
    }

    final void toggleEditMode(View view) {
        // Flips the selected state and swaps the label between "编辑" and "完成". It then reapplies
        // visibility to the existing rows without rebuilding them.
        if (editButton.isSelected()) {
            editButton.setSelected(false);
            editButton.setText("编辑");
        } else {
            editButton.setSelected(true);
            editButton.setText("完成");
        }
        updateEditVisibility();
    }

    private void applyTheme() {

        // The WHITE face gets light colors; every other face, including BLACK, gets the dark
        // palette. This runs once in init, and changeLookFace later updates only the header.
        if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {

            mainLayout.setBackgroundColor(0xfff7f7f8);
            divider1.setBackgroundColor(0xffeeeeee);
            divider2.setBackgroundColor(0xffeeeeee);
            divider3.setBackgroundColor(0xffeeeeee);
            selfTab.setBackground(new ColorDrawable(0xffffffff));
            selfTab.setTextColor(0xff333333);
            capitalTab.setBackground(new ColorDrawable(0xffffffff));
            capitalTab.setTextColor(0xff333333);
            headFrame.setBackground(null);
            myTab.setTextColor(0xff666666);
            editButton.setTextColor(getResources().getColorStateList(R.color.option_stock_tab_selector));
        } else {
            mainLayout.setBackgroundColor(0xff1b1f2a);
            divider1.setBackgroundColor(0xff000000);
            divider2.setBackgroundColor(0xff000000);
            divider3.setBackgroundColor(0xff000000);
            selfTab.setBackground(new ColorDrawable(0xff1b1f2a));
            selfTab.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
            capitalTab.setBackground(new ColorDrawable(0xff1b1f2a));
            capitalTab.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
            headFrame.setBackgroundColor(0xff262a35);
            myTab.setTextColor(0xff666666);
            editButton.setTextColor(getResources().getColorStateList(R.color.option_stock_tab_selector_black));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in init, so broadcasts stop reaching this destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupChangedReceiver);
    }

    private void refreshGroupList() {
        // Clears and rebuilds all rows, and reallocates the button arrays at size minus one. For
        // example, 4 groups give 3 rows and arrays of length 3, with group 3 in slot 2. With 0 or
        // 1 groups, no row is built and the arrays become null.
        listContainer.removeAllViews();
        List<GroupListResponse.GroupItem> itemList = SelfGroupManager.getInstance().getGroupList();
        int size = itemList.size();
        if (size > 1) {
            LayoutInflater inflater = LayoutInflater.from(this);
            deleteButtons = new ImageView[itemList.size() - 1];
            editButtons = new ImageView[itemList.size() - 1];

            // The first group gets no row, so rows start at index 1
            for (int i = 1; i < itemList.size(); i++) {
                View rootView = inflater.inflate(R.layout.self_group_manage_item_layout, null);
                View lineView = rootView.findViewById(R.id.v);
                ImageView deleteButton = (ImageView) rootView.findViewById(R.id.ivDelete);
                deleteButtons[i - 1] = deleteButton;
                // The lambda captures the whole list because deleteGroup needs its first entry as
                // a fallback. The tag carries this row's group for confirmDelete.
                deleteButton.setOnClickListener(v -> confirmDelete(itemList, v));
                deleteButton.setTag(itemList.get(i));

                TextView textView = (TextView) rootView.findViewById(R.id.tvName);
                textView.setText(itemList.get(i).getName());
                ImageView eidtButton = (ImageView) rootView.findViewById(R.id.ivEdit);
                editButtons[i - 1] = eidtButton;
                eidtButton.setOnClickListener(this::openEditDialog);
                eidtButton.setTag(itemList.get(i));

                // Each row is themed when it is built, using the same light/dark rule as
                // applyTheme.
                if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
                    rootView.setBackgroundColor(0xffffffff);
                    lineView.setBackgroundColor(0xffeeeeee);
                    textView.setTextColor(0xff333333);
                    Drawable drawableTemp = DrawableUtils.getDrawable(this, R.drawable.selfstock_menu_edit_image);
                    eidtButton.setImageDrawable(drawableTemp);
                } else {
                    rootView.setBackgroundColor(0xff1b1f2a);
                    lineView.setBackgroundColor(0xff000000);
                    textView.setTextColor(getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
                    // The dark variant tints the edit icon with the unselected-text color.
                    Drawable drawableTemp1 = DrawableUtils.getDrawable(this, R.drawable.selfstock_menu_edit_image, getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected));
                    eidtButton.setImageDrawable(drawableTemp1);
                }
                listContainer.addView(rootView);
            }
        } else {
            editButtons = null;
            deleteButtons = null;
        }
        updateEditVisibility();
    }

    void confirmDelete(final List<GroupListResponse.GroupItem> itemList, View view) {
        // The group comes from the button's tag. Confirming runs deleteGroup, while cancelling has
        // no action.
        final GroupListResponse.GroupItem group = (GroupListResponse.GroupItem) view.getTag();
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent("删除分组将同时删除分组内自选股，确定要删除该分组？");
        dialog.setConfirmButton(getResources().getString(R.string.confirm),
                () -> deleteGroup(group, itemList));
        dialog.setCancelButton(getResources().getString(R.string.cancel), null);
        dialog.show(this);
    }

    void deleteGroup(final GroupListResponse.GroupItem group, final List<GroupListResponse.GroupItem> itemList) {

        // Does not rebuild the list itself; any row change comes from refreshGroupList.
        SelfGroupManager.getInstance().deleteGroup(new GroupCallback<String>() {

            @Override
            public void onSuccess(String message) {
                // If the deleted group was the selected one, fall back to the first group
                PrefStore prefStore = PrefStore.getInstance(SelfGroupManage.this);
                // Compares the stored selected id with the deleted group's id as strings. On a
                // match, the selection moves to the first group, which has no row here and so
                // cannot be deleted from this page. For example, deleting selected group "12"
                // stores the first group's id instead.
                if (prefStore.getString("SELF_GROUP_SELECTED_ID_TAG").equals(String.valueOf(group.getGroupId()))) {
                    prefStore.putString("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(itemList.get(0).getGroupId()));
                }
                showDeleteSuccess(message);
            }

            public void showDeleteSuccess(String message) {
                showShortToast(message);
            }

            @Override
            public void onError(String message) {
                showDeleteError(message);
            }

            public void showDeleteError(String message) {
                showShortToast(message);
            }
        }, group);
    }

    final void openEditDialog(View view) {
        // Passes mode 1 with the group's id and name under the keys that GroupOperationDialog.init
        // reads.
        GroupListResponse.GroupItem item = (GroupListResponse.GroupItem) view.getTag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putLong("groupId", item.getGroupId());
        bundle.putString("groupName", item.getName());
        startActivity(GroupOperationDialog.class, bundle);
    }

    private void updateEditVisibility() {
        // Returns early when either array is null. Otherwise both arrays have the same length, so
        // one loop sets each delete and edit button to visible in edit mode and gone outside it.
        if (deleteButtons == null || editButtons == null) {
            return;
        }

        boolean show = editButton.isSelected();
        int toEdit = show ? View.VISIBLE : View.GONE;
        for (int i = 0; i < deleteButtons.length; i++) {
            deleteButtons[i].setVisibility(toEdit);
            editButtons[i].setVisibility(toEdit);
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Sets the header style, the page title, and routes header child clicks to
        // onTitleItemClick.
        config.style = 40;
        config.title = "自选股分组管理";
        config.childClickListener = this::onTitleItemClick;
    }

    final boolean onTitleItemClick(View view) {
        // The clicked view's tag must be an Integer. Index 0 finishes the page; any other index
        // does nothing, but the click is still reported as handled.
        int index = ((Integer) view.getTag()).intValue();
        switch (index) {
            case 0: {
                finish();
            }
        }
        return true;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header reference with the one the header supplies.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace face) {
        // Only WHITE and BLACK are forwarded to the header, and null does nothing beyond super.
        // The page body and rows are not recolored here.
        super.changeLookFace(face);
        if (face != null) {
            switch (face) {
                case WHITE: {
                    if (header != null) {
                        header.changeLookFace(face);
                    }
                }
                break;
                case BLACK: {
                    if (header != null) {
                        header.changeLookFace(face);
                    }
                }
                break;
            }
        }
    }

}
