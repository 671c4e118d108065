/*
 * Exercises self-stock groups end to end against the user centre started by StandIn.start(): the
 * group picker dialog, the manage screen, the add and rename dialog, the stock-to-group screen and
 * the click forwarders. Each test starts logged out with a fresh user centre and session id 0.
 * Most tests first call cloud to log in and leave a known set of empty groups on both sides. The
 * SelfGroupManager singleton holds the device copy of the group list, which tests clear and resync
 * to see what the cloud kept. call, toast and confirm block until callbacks, toasts and dialogs
 * appear before the next step.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.PhoneLoginScreen;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupCallback;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.GroupListResponse.GroupItem;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.util.PrefStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Self-stock groups against the stand-in's user centre (3003/120-124; user demo / 13800000000 / 123456).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfGroupTest {
    private BaseActivity host;
    private SelfGroupManager groups;

    @Before
    public void setUp() {
        StandIn.start();
        Fresh.userCentre();
        NetworkManager.getInstance().setSessionId(0);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        groups = SelfGroupManager.getInstance();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void call(Consumer<GroupCallback> op) {
        boolean[] done = {false};
        op.accept(new GroupCallback() {
            @Override
            public void onSuccess(Object result) {
                done[0] = true;
            }

            @Override
            public void onError(String message) {
                done[0] = true;
            }
        });
        Ui.waitUntil(() -> done[0]);
    }

    /**
     * Logs in and leaves the cloud and the device with the empty default group and the named empty groups.
     */
    private void cloud(String... names) {
        // Syncing first makes the device list match the cloud before anything is trimmed.
        Fresh.loginDemo();
        call(groups::syncGroups);
        // Index 0 is the default group and is never deleted; every other group is removed one at a
        // time, reading index 1 again after each deletion.
        while (groups.getGroupList().size() > 1) {
            call(cb -> groups.deleteGroup(cb, groups.getGroupList().get(1)));
        }
        GroupItem first = groups.getGroupList().get(0);
        // Iterates over a copy because each removal changes the group's own code list.
        for (String code : new ArrayList<>(first.getStockCodes())) {
            // Operation type 1 takes the code out of the first group, once per code.
            call(cb -> groups.operateStock(1, code, "", cb, first));
        }
        // Named groups are added in order, so they follow the default group in the list in that
        // order.
        for (String name : names) {
            call(cb -> groups.addGroup(cb, name));
        }
    }

    private GroupItem group(String name) {
        // Looks the name up in the device list and returns null when it is absent, so callers must
        // have synced first.
        for (GroupItem item : groups.getGroupList()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    private static void toast(String text) {
        // Waits rather than asserting at once, because the toast appears only after the reply
        // arrives.
        Ui.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View shown(String text) {
        Dialog dialog = Ui.latestDialog();
        // Searches the latest dialog's whole view tree for the text; returns null when no dialog
        // has been shown.
        return dialog == null ? null : Ui.findText(dialog.getWindow().getDecorView(), text);
    }

    private static void confirm(String message, String button) {
        // Waits for the message to appear before clicking, since the dialog opens only after an
        // asynchronous step.
        Ui.waitUntil(() -> shown(message) != null);
        shown(button).performClick();
    }

    private Intent started(Activity from) {
        // Each call consumes the next recorded start from this activity.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Type 0 opens the dialog for a new group and type 1 for a rename, as the tests below use
     * them; a new group is passed id -1 and an empty name.
     */
    private static Activity operation(int type, long id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOperationDialog.class)
                .putExtra("type", type).putExtra("groupId", id).putExtra("groupName", name);
        return Robolectric.buildActivity(GroupOperationDialog.class, intent).setup().get();
    }

    private static void submit(Activity dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et)).setText(name);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    private static List<String> rows(Activity manage) {
        List<String> names = new ArrayList<>();
        // Rows of the manage screen are children of this container, each holding its own name
        // view.
        ViewGroup list = (ViewGroup) manage.findViewById(R.id.ll);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    @Test
    public void pickerSyncsFirstThenPicksAndAddsGroups() {
        // Three groups after this: the default one, then the two named ones.
        cloud("银行", "白酒");
        // With the device list emptied, opening group management first asks for a sync.
        groups.getGroupList().clear();
        SelfGroupDialog picker = new SelfGroupDialog(host);
        picker.show();
        picker.findViewById(R.id.llGroupManage).performClick();
        // The picker closes before the prompt appears.
        assertFalse(picker.isShowing());
        confirm("管理分组前至少需要先进行一次自选股分组同步，是否同步？", "确定");
        toast("同步成功！");
        assertEquals(SelfGroupManage.class.getName(), started(host).getComponent().getClassName());
        assertEquals(3, groups.getGroupList().size());

        picker = new SelfGroupDialog(host);
        boolean[] selected = {false};
        picker.setOnGroupSelectListener(() -> selected[0] = true);
        // The default group is marked as selected, so clicking it below does not notify the
        // listener.
        picker.setSelectedId(String.valueOf(groups.getGroupList().get(0).getGroupId()));
        View anchor = host.getWindow().getDecorView();
        assertTrue(anchor.getWidth() > 0);
        picker.setAnchorView(anchor);
        picker.show();
        // The window is 1.2 times the anchor's width, cast to int; the anchor must already be laid
        // out, hence the width check.
        assertEquals((int) (anchor.getWidth() * 1.2), picker.getWindow().getAttributes().width);
        assertEquals(Gravity.LEFT | Gravity.TOP, picker.getWindow().getAttributes().gravity);
        ListView list = (ListView) picker.findViewById(R.id.lvGroup);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertFalse(selected[0]);
        // Position 2 is the third group, named after cloud's second argument; choosing it fires
        // the listener and stores its id under the preference key.
        list.performItemClick(null, 2, 2);
        assertTrue(selected[0]);
        assertEquals(String.valueOf(group("白酒").getGroupId()),
                PrefStore.getInstance(host).getString("SELF_GROUP_SELECTED_ID_TAG"));

        picker.show();
        picker.findViewById(R.id.llAddGroup).performClick();
        // The picker starts the dialog with type 0; building the dialog from that intent and
        // submitting adds the group.
        Intent add = started(host);
        assertEquals(0, add.getIntExtra("type", -1));
        submit(Robolectric.buildActivity(GroupOperationDialog.class, add).setup().get(), "医药");
        toast("添加自选股分组成功！");
        // The picker's adapter, still held from before, now counts four groups.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void loggedOutPickerAsksForThePhoneLogin() {
        SelfGroupDialog picker = new SelfGroupDialog(host);
        picker.show();
        picker.findViewById(R.id.llAddGroup).performClick();
        assertFalse(picker.isShowing());
        confirm("请先登录手机号！", "去登录");
        // The login screen is started from the application, so the next start is read from the
        // application's shadow.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneLoginScreen.class.getName(), login.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(PhoneLoginScreen.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.password)).setText("654321");
        screen.findViewById(R.id.login).performClick();
        // Advances the main looper's clock by 1.2 seconds so posts delayed by up to that long run
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Ui.waitUntil(() -> UserManager.getInstance().getIsLogin() == UserManager.LOGIN_MISTAKE);
        // A wrong password leaves the user in the mistake state and the screen open.
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.password)).setText("123456");
        screen.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Ui.waitUntil(screen::isFinishing);
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void manageRenamesAndDeletesAfterConfirmation() {
        cloud("银行", "白酒");
        // Marking as selected the group that will be deleted lets the test check where the
        // selection goes afterwards.
        PrefStore.getInstance(host).putString("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(group("白酒").getGroupId()));
        Activity manage = Robolectric.buildActivity(SelfGroupManage.class).setup().get();
        // Only the named groups are listed; the default group has no row.
        assertEquals("[银行, 白酒]", rows(manage).toString());
        TextView edit = (TextView) manage.findViewById(R.id.tvEdit);
        // The edit button starts with this label while the edit icons show; one click switches the
        // label and hides the icons, and a second click brings them back.
        assertEquals("完成", edit.getText().toString());
        ViewGroup list = (ViewGroup) manage.findViewById(R.id.ll);
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivEdit).getVisibility());
        edit.performClick();

        list.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        Intent rename = started(manage);
        // The row's edit icon starts a rename, type 1, carrying that group's id; the dialog opens
        // with the rename title and the old name filled in.
        assertEquals(1, rename.getIntExtra("type", -1));
        assertEquals(group("银行").getGroupId(), rename.getLongExtra("groupId", 0));
        Activity dialog = Robolectric.buildActivity(GroupOperationDialog.class, rename).setup().get();
        assertEquals("修改分组名称", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("银行", ((EditText) dialog.findViewById(R.id.et)).getText().toString());
        submit(dialog, "大银行");
        assertTrue(dialog.isFinishing());
        toast("修改成功");
        assertEquals("[大银行, 白酒]", rows(manage).toString());

        list.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        confirm("删除分组将同时删除分组内自选股，确定要删除该分组？", "确定");
        toast("删除成功");
        assertEquals("[大银行]", rows(manage).toString());
        // With the selected group deleted, the stored selection falls back to the default group at
        // index 0.
        assertEquals(String.valueOf(groups.getGroupList().get(0).getGroupId()),
                PrefStore.getInstance(host).getString("SELF_GROUP_SELECTED_ID_TAG"));
        // Clearing and resyncing shows the cloud kept both the rename and the deletion: the
        // default group plus one.
        groups.getGroupList().clear();
        call(groups::syncGroups);
        assertEquals(2, groups.getGroupList().size());
        assertEquals("大银行", groups.getGroupList().get(1).getName());

        // The back button is the title child tagged 0.
        manage.findViewById(R.id.title).findViewWithTag(0).performClick();
        assertTrue(manage.isFinishing());
    }

    @Test
    public void newGroupNameRules() {
        cloud("银行");
        Activity dialog = operation(0, -1, "");
        assertEquals("新建分组", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // With an empty name the dialog only shows a toast and stays open.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入组名！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        ((EditText) dialog.findViewById(R.id.et)).setText("x");
        // The clear icon shows only while the box has text; clicking it empties the box and hides
        // the icon again.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivDelete).getVisibility());
        dialog.findViewById(R.id.ivDelete).performClick();
        assertEquals("", ((EditText) dialog.findViewById(R.id.et)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ivDelete).getVisibility());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(dialog.isFinishing());

        // A name already in use is refused with error code 3, and a ten-character name with error
        // code 2, since 2 to 8 characters are allowed. Neither adds a group, so the count stays at
        // the default plus one.
        submit(operation(0, -1, ""), "银行");
        toast("分组名称已存在（错误码3）");
        submit(operation(0, -1, ""), "银行股票基金债券期货");
        toast("请输入2~8个汉字或字母（数字）（错误码2）");
        assertEquals(2, groups.getGroupList().size());
    }

    @Test
    public void eightGroupsAtMostThenTheCloudLimitOffersASync() {
        // Seven named groups plus the default make eight, the most the picker allows.
        cloud("分组一", "分组二", "分组三", "分组四", "分组五", "分组六", "分组七");
        SelfGroupDialog picker = new SelfGroupDialog(host);
        picker.show();
        picker.findViewById(R.id.llAddGroup).performClick();
        // The picker refuses at once with a toast and stays open.
        assertEquals("超分组上限！", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());

        // The dialog sends the request itself, bypassing the picker's check; the cloud refuses it
        // and offers a sync, and after syncing there are still eight groups.
        submit(operation(0, -1, ""), "分组八");
        confirm("云端自选分组超上限，请先同步云端，再进行自选增减操作!", "同步");
        toast("同步成功！");
        assertEquals(8, groups.getGroupList().size());
    }

    private Activity stockManage(String code, String name) {
        // start records the intent on host, and the screen is then built from that intent.
        SelfGroupStockManage.start(host, code, name);
        return Robolectric.buildActivity(SelfGroupStockManage.class, started(host)).setup().get();
    }

    private static View row(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.lv);
        // Builds a fresh row view from the adapter each time, so the returned view shows the
        // adapter's current state rather than a recycled one.
        return list.getAdapter().getView(position, null, list);
    }

    private static String count(Activity screen, int position) {
        return ((TextView) row(screen, position).findViewById(R.id.tvNum)).getText().toString();
    }

    private static void tick(Activity screen, int position) {
        row(screen, position).findViewById(R.id.cb).performClick();
    }

    @Test
    public void stockIsPutIntoGroupsAndTakenOut() {
        cloud("银行", "白酒");
        Activity screen = stockManage("SH600519", "贵州茅台");
        // One row per group, the default first and then the named ones, so row 2 is the second
        // named group.
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount());
        // The count shows the stocks in the group against the limit of 100; ticking the row adds
        // the stock, raises the count to one and shows the star.
        assertEquals("(0/100)", count(screen, 2));
        tick(screen, 2);
        assertEquals("(1/100)", count(screen, 2));
        assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.ivStar).getVisibility());
        screen.findViewById(R.id.btnConfirm).performClick();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // After confirming, the stock is in the group, in the self-stock manager and known to the
        // group manager.
        assertTrue(group("白酒").containsStock("SH600519"));
        assertTrue(SelfSelectedStockManager.getInstance().exitSelfStock("SH600519"));
        assertTrue(groups.containsStock("SH600519"));

        // Resyncing from an empty device list shows the cloud stored the stock.
        groups.getGroupList().clear();
        call(groups::syncGroups);
        assertTrue(group("白酒").containsStock("SH600519"));
        screen = stockManage("SH600519", "贵州茅台");
        // Ticking the same row again takes the stock out, and the resync shows the cloud dropped
        // it too.
        tick(screen, 2);
        screen.findViewById(R.id.btnConfirm).performClick();
        assertFalse(SelfSelectedStockManager.getInstance().exitSelfStock("SH600519"));
        groups.getGroupList().clear();
        call(groups::syncGroups);
        assertFalse(group("白酒").containsStock("SH600519"));

        screen = stockManage("SH600519", "贵州茅台");
        // Cancel closes the screen without adding the stock to any group.
        screen.findViewById(R.id.btnCancel).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(groups.containsStock("SH600519"));
    }

    @Test
    public void fullGroupsRefuseTheStock() {
        cloud("银行");
        GroupItem bank = group("银行");
        // Fills the group to 100 codes on the device; after the sync the row reads 100 of 100.
        for (int i = 0; i < 100; i++) {
            bank.getStockCodes().add("SZ300" + (100 + i));
        }
        call(groups::syncGroups);
        Activity screen = stockManage("SH600519", "贵州茅台");
        assertEquals("(100/100)", count(screen, 1));
        tick(screen, 1);
        // A full group refuses the tick with a toast, and the count stays unchanged.
        assertEquals("超自选股上限!", ShadowToast.getTextOfLatestToast());
        assertEquals("(100/100)", count(screen, 1));
        screen.findViewById(R.id.btnConfirm).performClick();
        assertTrue(screen.isFinishing());

        // With one code removed only from the device list, the tick is allowed, but the confirm
        // hits the cloud limit and offers a sync; afterwards the group holds 100 codes again.
        group("银行").getStockCodes().remove("SZ300100");
        screen = stockManage("SH600519", "贵州茅台");
        tick(screen, 1);
        screen.findViewById(R.id.btnConfirm).performClick();
        confirm("云端自选超上限，请先同步云端以免自选股丢失，再进行自选增减操作!", "同步");
        toast("同步成功！");
        assertEquals(100, group("银行").getStockCodes().size());
    }

    @Test
    public void loggedOutStockChangeStaysOnTheDeviceUntilASync() {
        cloud("银行");
        // Logging out leaves the device list in place, so the stock change below is stored there
        // only.
        UserManager.getInstance().exceptionLogout();
        Activity screen = stockManage("SH600519", "贵州茅台");
        tick(screen, 1);
        screen.findViewById(R.id.btnConfirm).performClick();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(group("银行").containsStock("SH600519"));
        boolean[] failed = {false};
        // While logged out, syncGroups reports its failure before returning, so the flag is read
        // without waiting.
        groups.syncGroups(new GroupCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String result) {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);

        // Once logged in, the first sync carries the device change to the cloud; clearing and
        // syncing again shows the cloud kept it.
        Fresh.loginDemo();
        call(groups::syncGroups);
        groups.getGroupList().clear();
        call(groups::syncGroups);
        assertTrue(group("银行").containsStock("SH600519"));
    }

    @Test
    public void forwardersReachTheirScreens() {
        cloud("银行");
        SelfGroupManage manage = Robolectric.buildActivity(SelfGroupManage.class).setup().get();
        TextView edit = (TextView) manage.findViewById(R.id.tvEdit);
        // Each forwarder is built from its screen and called directly, with the same effect as the
        // screen's own buttons.
        ManageScreenClickListener.create(manage).onClick(edit);
        assertEquals("编辑", edit.getText().toString());
        View row = ((ViewGroup) manage.findViewById(R.id.ll)).getChildAt(0);
        ManageButtonClickListener.create(manage).onClick(row.findViewById(R.id.ivEdit));
        assertEquals("银行", started(manage).getStringExtra("groupName"));
        // The delete action only shows the confirmation; the confirm listener then deletes the
        // group without that dialog being clicked.
        GroupActionClickListener.create(manage, groups.getGroupList()).onClick(row.findViewById(R.id.ivDelete));
        assertTrue(shown("删除分组将同时删除分组内自选股，确定要删除该分组？") != null);
        GroupDeleteConfirmListener.create(manage, group("银行"), groups.getGroupList()).onListener();
        toast("删除成功");
        View back = new View(manage);
        // Tag 0 marks the back button, so the header listener reports the click as handled and
        // closes the screen.
        back.setTag(0);
        assertTrue(HeaderChildClickListener.create(manage).OnChildClick(back));
        assertTrue(manage.isFinishing());

        GroupOperationDialog dialog = (GroupOperationDialog) operation(0, -1, "");
        ((EditText) dialog.findViewById(R.id.et)).setText("x");
        // Clearing "x" first leaves the box empty, so the submit forwarder gets the empty-name
        // toast.
        ClearInputClickForwarder.create(dialog).onClick(null);
        SubmitGroupClickForwarder.create(dialog).onClick(null);
        assertEquals("请输入组名！", ShadowToast.getTextOfLatestToast());
        CancelEditClickForwarder.create(dialog).onClick(null);
        assertTrue(dialog.isFinishing());

        SelfGroupStockManage stocks = (SelfGroupStockManage) stockManage("SH600519", "贵州茅台");
        // Both stock-screen forwarders close the screen when called with a null view.
        StockManageActionListener.create(stocks).onClick(null);
        assertTrue(stocks.isFinishing());
        stocks = (SelfGroupStockManage) stockManage("SH600519", "贵州茅台");
        StockManageClickListener.create(stocks).onClick(null);
        assertTrue(stocks.isFinishing());
    }
}
