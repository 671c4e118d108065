/*
 * Opens the VoteCodeChoice screen for a meeting number passed as the "num" extra and checks what
 * it shows once its reply arrives after Trade.login(0). A meeting with codes lists them, and
 * picking one starts VoteScreen carrying both the code and the meeting number. A meeting without
 * codes swaps the list for the norecord background.
 */
package com.android.dazhihui.ui.delegate.screen.trade.vote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoteCodeChoiceTest {

    /**
     * The meeting number must be in the starting Intent, since the screen reads it during setup.
     */
    private VoteCodeChoice open(String meeting) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteCodeChoice.class).putExtra("num", meeting);
        return Robolectric.buildActivity(VoteCodeChoice.class, intent).setup().get();
    }

    @Test
    public void distinctVoteCodesAreListedAndAPickedOneOpensItsVote() {
        Trade.login(0);
        VoteCodeChoice screen = open("1001");
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The adapter is only set once the reply has arrived, so its presence marks the list as
        // loaded.
        Ui.waitUntil(() -> list.getAdapter() != null);
        // Two items means repeated codes in the reply were listed only once.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("738002", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        Intent vote = shadowOf(screen).getNextStartedActivity();
        assertEquals(VoteScreen.class.getName(), vote.getComponent().getClassName());
        assertEquals("738002", vote.getStringExtra("votecode"));
        assertEquals("1001", vote.getStringExtra("num"));
    }

    @Test
    public void aMeetingWithoutVoteCodesShowsTheNoRecordBackground() {
        Trade.login(0);
        VoteCodeChoice screen = open("9999");
        // The first check keeps the second from reading a shadow of a missing background before
        // the reply has been handled.
        Ui.waitUntil(() -> shadowOf(screen.findViewById(R.id.ll).getBackground()) != null
                && shadowOf(screen.findViewById(R.id.ll).getBackground()).getCreatedFromResId() == R.drawable.norecord);
    }
}
