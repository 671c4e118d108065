/*
 * Pop-up picker over the groups that SelfGroupManager holds. A tap stores the chosen group id in
 * PrefStore and notifies an optional OnGroupSelectListener. The add and manage entries both check
 * login first, then check whether any group list exists. With no list they offer
 * SelfGroupManager.syncGroups, and the next screen opens only on success. The add path also
 * registers a local broadcast receiver that reloads the list, and onStop removes it. show either
 * opens normally or, when an anchor view is set, places an undimmed window just below that anchor.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupListResponse;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.util.PrefStore;

import java.util.List;

public class SelfGroupDialog extends Dialog{
    /**
     * Optional. When it is null, show uses the default dialog placement; otherwise the window's
     * position and size come from this view.
     */
    private View anchorView;

    private ListView groupList;
    private LinearLayout addGroupLayout;
    private LinearLayout manageGroupLayout;
    private ImageView addGroupIcon;
    private ImageView manageGroupIcon;
    private TextView addGroupText;
    private TextView manageGroupText;

    private GroupAdapter adapter;
    /**
     * The same list that SelfGroupManager returned at the last refreshGroups. onGroupItemClick
     * indexes into it by row position, so it must match what the adapter shows.
     */
    private List<GroupListResponse.GroupItem> groups;

    /**
     * Id of the currently shown group, as text. A tap on the group with this id does nothing. It
     * stays null until setSelectedId is called.
     */
    private String selectedId;

    /**
     * May stay null; onGroupItemClick checks it before calling.
     */
    private OnGroupSelectListener selectListener;

    /**
     * Set only by the add-group path that opens the operation screen. It is unregistered in
     * onDialogCancel and onStop.
     */
    private BroadcastReceiver syncReceiver = null;

    /**
     * Read once in initView. applyTheme and show both branch on it, so a theme change made while
     * this dialog exists does not reach them.
     */
    private LookFace theme;

    public SelfGroupDialog(@NonNull Context context) {
        super(context);

        initView(context);
    }

    /**
     * Must finish before setSelectedId or show is called, because both use adapter, which
     * refreshGroups creates at the end. requestWindowFeature comes before setContentView because
     * Android rejects feature requests made after content is set.
     */
    private void initView(Context context) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        theme = AppConfig.getInstance().getLookFace();

        View view = LayoutInflater.from(context).inflate(R.layout.home_group_dialog_layout, null);
        this.setContentView(view);

        groupList = (ListView) view.findViewById(R.id.lvGroup);
        addGroupLayout = (LinearLayout) view.findViewById(R.id.llAddGroup);
        addGroupIcon = (ImageView) view.findViewById(R.id.ivAddGroup);
        manageGroupIcon = (ImageView) view.findViewById(R.id.ivGroupManage);
        addGroupText = (TextView) view.findViewById(R.id.tvAddGroup);
        manageGroupText = (TextView) view.findViewById(R.id.tvGroupManage);
        addGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddGroupClick(context, v);
            }
        });
        manageGroupLayout = (LinearLayout) view.findViewById(R.id.llGroupManage);
        manageGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onManageGroupClick(context, v);
            }
        });

        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGroupItemClick(context, parent, view, position, id);
            }
        });

        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDialogCancel(context, dialog);
            }
        });

        // Styling and the first list load come last because both need the views found above.
        applyTheme();
        refreshGroups();
    }

    /**
     * Checks run in this order: the group count limit, then login, then whether any group list
     * exists. Only the branch with a non-empty list registers syncReceiver. The sync-first branch
     * opens the operation screen without a receiver.
     */
    final void onAddGroupClick(Context context, View v) {
        //分组数量达到上限时提示，否则判断是否已登录
        if (SelfGroupManager.getInstance().getGroupList() != null && 8 <= SelfGroupManager.getInstance().getGroupList().size()) {
            // For example, a list of 8 or more groups ends here and nothing else runs. A null list
            // passes this check and, if login succeeds, falls through to the sync prompt below.
            Toast.makeText(context, "超分组上限！", Toast.LENGTH_LONG).show();
            return;
        }
        if (SelfGroupManager.getInstance().checkLogin(null)) {
            if (null != SelfGroupManager.getInstance().getGroupList()
                    && !SelfGroupManager.getInstance().getGroupList().isEmpty()) {
                Bundle b = new Bundle();
                // Type 0 is the extra this add path sends to GroupOperationDialog. The
                // sync-success path below builds the same extra again.
                b.putInt("type", 0);
                Intent intent = new Intent(context, GroupOperationDialog.class);
                intent.putExtras(b);
                context.startActivity(intent);

                // Drops a receiver left by an earlier tap, so repeated taps keep at most one
                // registered.
                if (null != syncReceiver) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
                }
                // The receiver only reloads the list from SelfGroupManager and ignores the
                // intent's contents. Any local broadcast with the action below triggers a full
                // rebuild.
                syncReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        refreshGroups();
                    }
                };

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.android.dazhihui.action.SELF_GROUP_CHANGED");
                LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, intentFilter);
            } else {
                // No groups yet, so the user is offered a sync. This dialog stays open behind the
                // prompt, and the operation screen opens only from onSuccess.
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setTitle(getContext().getResources().getString(R.string.warn));
                dialog.setContent("添加分组前至少需要先进行一次自选股分组同步，是否同步？");
                dialog.setConfirmButton(getContext().getResources().getString(R.string.confirm), new ConfirmDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();

                        // Each outcome shows a toast. On failure nothing else happens, and the
                        // user can tap add again.
                        SelfGroupManager.getInstance().syncGroups(new GroupCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                Toast.makeText(getContext(), "同步成功！", Toast.LENGTH_LONG).show();
                                Bundle b = new Bundle();
                                b.putInt("type", 0);
                                Intent intent = new Intent(context, GroupOperationDialog.class);
                                intent.putExtras(b);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onFailure(Object object) {
                                Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                dialog.setCancelButton(getContext().getString(R.string.cancel), null);
                // Shown on the activity that AppContext reports as current, not on this dialog.
                dialog.show(AppContext.getInstance().getCurrentActivity());
            }
        } else {
            // Not logged in: the login prompt opens and then this dialog closes. The manage path
            // does the reverse and dismisses first.
            showLoginPrompt();
            dismiss();
        }
    }


    /**
     * Dismisses first in every case, so the sync and login prompts appear with this dialog already
     * gone. The rest mirrors onAddGroupClick, but there is no group limit and no receiver is
     * registered.
     */
    private void onManageGroupClick(Context context, View v) {
        dismiss();
        if (SelfGroupManager.getInstance().checkLogin(null)) {
            if (null != SelfGroupManager.getInstance().getGroupList()
                    && !SelfGroupManager.getInstance().getGroupList().isEmpty()) {
                Intent intent = new Intent(context, SelfGroupManage.class);
                context.startActivity(intent);
            } else {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setTitle(getContext().getResources().getString(R.string.warn));
                dialog.setContent("管理分组前至少需要先进行一次自选股分组同步，是否同步？");
                dialog.setConfirmButton(getContext().getResources().getString(R.string.confirm), new ConfirmDialog.ActionListener() {
                    @Override
                    public void onListener() {
                        Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
                        SelfGroupManager.getInstance().syncGroups(new GroupCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                Toast.makeText(getContext(), "同步成功！", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(context, SelfGroupManage.class);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onFailure(Object object) {
                                Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                dialog.setCancelButton(getContext().getString(R.string.cancel), null);
                dialog.show(AppContext.getInstance().getCurrentActivity());
            }
        } else {
            showLoginPrompt();
        }
    }

    /**
     * The new id is saved under the pref key before dismiss and before onSelected, so the stored
     * value is already current when the listener runs. Example: with selectedId "3", a tap on
     * group id 5 stores "5", closes the dialog and calls onSelected; a tap on id 3 does nothing.
     */
    final void onGroupItemClick(Context context, AdapterView<?> parent, View view, int position, long id) {
        // Ids are compared as text, so selectedId must use the same String.valueOf form of
        // getGroupId. A null selectedId never matches, so every tap then counts as a change.
        if (!String.valueOf(groups.get(position).getGroupId()).equals(selectedId)) {
            PrefStore.getInstance(context).putString("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(groups.get(position).getGroupId()));
            dismiss();
            if (null != selectListener) {
                selectListener.onSelected();
            }
        }
    }

    /**
     * Android calls this only on cancel, such as back or an outside tap, not on dismiss(). Paths
     * that call dismiss() rely on onStop for this unregister.
     */
    private void onDialogCancel(Context context, DialogInterface dialog) {
        if (null != syncReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);
        }
    }

    /**
     * Runs after both cancel and dismiss, so this is where the receiver from onAddGroupClick gets
     * removed and the field is cleared.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (null != syncReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
    }

    /**
     * Builds a fresh adapter on each call rather than updating the old one. It reapplies
     * selectedId so the highlight survives a broadcast-driven reload; without that, the new
     * adapter would fall back to its default id "0".
     */
    private void refreshGroups() {
        groups = SelfGroupManager.getInstance().getGroupList();
        adapter = new GroupAdapter(getContext(), groups);
        if (!TextUtils.isEmpty(selectedId)) {
            adapter.setSelectedId(selectedId);
        }
        groupList.setAdapter(adapter);
    }

    /**
     * The confirm button starts login through openLoginPage; cancel only closes the prompt.
     */
    private void showLoginPrompt() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getContext().getResources().getString(R.string.warn));
        dialog.setContent("请先登录手机号！");
        dialog.setCancelButton(getContext().getResources().getString(R.string.cancel), null);
        dialog.setConfirmButton("去登录", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                openLoginPage();
            }
        });
        dialog.show(AppContext.getInstance().getCurrentActivity());
    }

    /**
     * Static and package-visible, so it needs no dialog instance. It passes 0 to
     * DeviceInfo.startLogin.
     */
    static void openLoginPage() {
        DeviceInfo.startLogin(0);
    }

    /**
     * Called from onGroupItemClick only when the selection changes. Passing null stops
     * notifications.
     */
    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Keeps the id for tap comparison and forwards it to the current adapter, which then redraws.
     * It needs the adapter that the constructor builds through initView.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;

        adapter.setSelectedId(selectedId);
    }

    /**
     * Must be set before show to take effect. With no anchor, show keeps the default dialog
     * placement.
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Styles only the divider and the two entries' icons and label colors. Row colors are chosen
     * separately in GroupAdapter, and the window background is set in show.
     */
    private void applyTheme() {
        if (theme == LookFace.WHITE) {
            groupList.setDivider(new ColorDrawable(0xffe0e0e0));
            manageGroupIcon.setImageResource(R.drawable.home_group_manage);
            manageGroupText.setTextColor(getContext().getResources().getColor(R.color.theme_white_home_view_self_group_selected));
            addGroupIcon.setImageResource(R.drawable.home_add_group);
            addGroupText.setTextColor(getContext().getResources().getColor(R.color.theme_white_home_view_self_group_selected));
        } else {
            groupList.setDivider(new ColorDrawable(0xff14161d));
            manageGroupIcon.setImageResource(R.drawable.home_group_manage_black);
            manageGroupText.setTextColor(getContext().getResources().getColor(R.color.theme_black_home_view_self_group_selected));
            addGroupIcon.setImageResource(R.drawable.home_group_add_black);
            addGroupText.setTextColor(getContext().getResources().getColor(R.color.theme_black_home_view_self_group_selected));
        }
    }

    /**
     * With an anchor, the window is pinned to the top left, undimmed, and placed just below the
     * anchor, measured from the visible display frame. Example: frame.top is 50, the anchor sits
     * at screen y 200 and is 100 tall, so wlp.y is 250. An anchor 300 wide gives a width of 360,
     * and a screen height of 1920 gives a height of 1440.
     */
    @Override
    public void show() {
        if (null == anchorView) {
            super.show();
        } else {
            // Redraws the rows so that selection changes made since the last show appear.
            adapter.notifyDataSetChanged();

            Window w = getWindow();
            if (theme == LookFace.WHITE) {
                w.setBackgroundDrawable(new ColorDrawable(0xfff0f0f0));
            } else {
                w.setBackgroundDrawable(new ColorDrawable(0xff222931));
            }
            // 紧贴锚点视图下方弹出
            w.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams wlp = w.getAttributes();
            wlp.dimAmount = 0.0f;
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            Rect frame = new Rect();
            anchorView.getWindowVisibleDisplayFrame(frame);
            // x comes from the frame's left edge rather than the anchor's own x, so the pop-up
            // starts at the left of the visible area.
            wlp.x = frame.left;
            wlp.y = location[1] + anchorView.getHeight() - frame.top;
            wlp.width = (int) (anchorView.getWidth() * 1.2);
            wlp.height = (int) (AppConfig.getInstance().getScreenHeight() * 0.75);
            w.setAttributes(wlp);
            super.show();
        }
    }

    /**
     * Row adapter over the group list. The row whose group id equals selectedId gets the selected
     * text, background and divider colors; every other row gets the unselected set.
     */
    private static class GroupAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        /**
         * Stays "0" until setSelectedId runs, so in that state a group whose id prints as "0" is
         * highlighted.
         */
        private String selectedId = "0";

        private int selectedBgColor;
        private int unselectedBgColor;
        private int selectedTextColor;
        private int unselectedTextColor;
        private int selectedDividerColor;
        private int unselectedDividerColor;

        private List<GroupListResponse.GroupItem> groups;

        public GroupAdapter(Context context, List<GroupListResponse.GroupItem> groups) {
            this.context = context;
            this.groups = groups;

            inflater = LayoutInflater.from(context);
            // Unselected rows get a transparent background and divider in both themes; only their
            // text color depends on the theme.
            unselectedDividerColor = context.getResources().getColor(R.color.transparent);
            unselectedBgColor = context.getResources().getColor(R.color.transparent);
            // Reads the theme here rather than using the dialog's field, so each new adapter picks
            // up the setting current when it is built.
            if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
                selectedDividerColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_selected);
                selectedBgColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_item_bg_selected);
                selectedTextColor = context.getResources().getColor(R.color.theme_white_home_view_self_group_selected);
                unselectedTextColor = context.getResources().getColor(R.color.theme_white_stock_bottom_account_name_text);
            } else {
                selectedDividerColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_selected);
                selectedBgColor = context.getResources().getColor(R.color.theme_black_self_group_selected);
                selectedTextColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_selected);
                unselectedTextColor = context.getResources().getColor(R.color.theme_black_home_view_self_group_text_unselected);
            }
        }

        public void setSelectedId(String id) {
            this.selectedId = id;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id. The dialog's item click uses the position, not
            // this value.
            return position;
        }

        /**
         * Kept in a field but reassigned on every getView call, so it only ever refers to the row
         * being bound.
         */
        ViewHolder holder;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view is inflated and its holder tagged only when no view is
            // passed in; otherwise the tagged holder is reused.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.home_self_group_item, null);
                holder = new ViewHolder();
                holder.rootView = convertView;
                holder.dividerView = convertView.findViewById(R.id.vLine);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvGroupName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(groups.get(position).getName());
            // Both branches set all three colors because a recycled row may still carry the other
            // state's colors.
            if (selectedId.equals(String.valueOf(groups.get(position).getGroupId()))) {
                holder.nameText.setTextColor(selectedTextColor);
                holder.rootView.setBackgroundColor(selectedBgColor);
                holder.dividerView.setBackgroundColor(selectedDividerColor);
            } else {
                holder.nameText.setTextColor(unselectedTextColor);
                holder.rootView.setBackgroundColor(unselectedBgColor);
                holder.dividerView.setBackgroundColor(unselectedDividerColor);
            }

            return convertView;
        }

        private static class ViewHolder {
            View rootView;
            View dividerView;
            TextView nameText;
        }
    }

    /**
     * Notified when the selection changes. It carries no arguments, and the new id is already in
     * PrefStore when it runs.
     */
    public interface OnGroupSelectListener {
        void onSelected();
    }
}
