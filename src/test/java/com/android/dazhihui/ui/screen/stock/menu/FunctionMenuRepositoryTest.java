/*
 * Loads the function-menu groups and single menu items through FunctionMenuRepository after
 * StandIn.start(), waiting for each DataTask on the test thread. result turns the callback-based
 * task into a plain return value. The test then checks the group order, the dropped item and the
 * lookup by id.
 */
package com.android.dazhihui.ui.screen.stock.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.model.task.DataTask;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionMenuRepositoryTest {

    /** Runs the task and waits for its result. */
    static <T> T result(DataTask<T> task) {
        // The callback fills these from inside the task, so they are final holders rather than
        // locals that get reassigned.
        final List<T> out = new ArrayList<>();
        final boolean[] done = {false};
        // Network errors and timeouts only end the wait, so both show up as a null result.
        task.run(new DataTask.Callback<T>() {
            @Override
            public void onResult(T result) {
                out.add(result);
                done[0] = true;
            }

            @Override
            public void netException(NetRequest request, Exception e) {
                done[0] = true;
            }

            @Override
            public void handleTimeout(NetRequest request) {
                done[0] = true;
            }
        });
        // Blocks until one of the three callbacks has run.
        Ui.waitUntil(() -> done[0]);
        // Returns null when no result arrived, and also when the task delivered null.
        return out.isEmpty() ? null : out.get(0);
    }

    private static List<String> names(List<FunctionItemInfo> group) {
        List<String> names = new ArrayList<>();
        for (FunctionItemInfo item : group) {
            names.add(item.getFunname());
        }
        return names;
    }

    @Test
    public void menuGroupsComeFromTheServerAndItemsAreFoundById() {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FunctionMenuRepository repository = FunctionMenuRepository.getInstance();
        List<List<FunctionItemInfo>> groups = result(repository.loadMenuGroups(activity));
        assertEquals(2, groups.size());
        // the item whose funid is no number is dropped
        assertEquals("[资金流向, 龙虎榜, 板块资金, 个股资金]", names(groups.get(0)).toString());
        assertEquals("[新股申购, 融资融券]", names(groups.get(1)).toString());

        FunctionItemInfo item = result(repository.getFunctionItem("202", activity));
        assertEquals("https://mnews.stockportal.example/wap/html/rzrq/index.html", item.getLinkurl());
        // An id with no item, such as 999, gives a null result.
        assertNull(result(repository.getFunctionItem("999", activity)));
    }
}
