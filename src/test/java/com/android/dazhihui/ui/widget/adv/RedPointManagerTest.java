/*
 * Tests the singleton RedPointManager. It tracks unread keys per type, pushes a text change to
 * each registered item while unread keys exist, and calls saved when keys are marked read. Read
 * keys are recorded through static methods and checked per type. All tests share the one manager
 * instance, so tearDown removes the listener and item and clears the news type to keep tests from
 * affecting each other.
 */
package com.android.dazhihui.ui.widget.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPointManagerTest {
    private final RedPointManager manager = RedPointManager.getInstance();
    private final List<String> shown = new ArrayList<>();
    /**
     * Records its callbacks in order: "text" when unread text is pushed to it and "saved" when
     * that text is marked read.
     */
    private final RedPointManager.RedPointItem item = new RedPointManager.RedPointItem(RedPointManager.TYPE_NEWS) {
        @Override
        public void onTextChanged() {
            shown.add("text");
        }

        @Override
        public void onSaved() {
            shown.add("saved");
        }
    };

    private final List<Integer> told = new ArrayList<>();
    /**
     * Records each type number the manager notifies listeners with.
     */
    private final RedPointManager.RedPointListener listener = told::add;

    @After
    public void tearDown() {
        manager.removeListener(listener);
        manager.removeItem(item);
        manager.clearRedPoint(RedPointManager.TYPE_NEWS);
    }

    @Test
    public void unreadTextShowsOnItsItemAndOnceReadStaysReadWithListenersTold() {
        manager.addListener(listener);
        manager.addRedPoint(RedPointManager.TYPE_NEWS, "n1");
        // Adding the item after the red point already exists pushes the text to it at once.
        manager.addItem(item);
        assertEquals("[text]", shown.toString());

        // Removing n1 marks it read, which triggers the saved callback; notifying then gives the
        // listener 30 for the news type.
        manager.removeRedPoint(RedPointManager.TYPE_NEWS, "n1");
        manager.notifyListeners(RedPointManager.TYPE_NEWS);
        assertEquals("[text, saved]", shown.toString());
        assertEquals("[30]", told.toString());
        assertTrue(RedPointManager.isRedPointRead(RedPointManager.TYPE_NEWS, "n1"));

        // Adding a key that is already read shows nothing new.
        manager.addRedPoint(RedPointManager.TYPE_NEWS, "n1");
        assertEquals("[text, saved]", shown.toString());
    }

    @Test
    public void marketMenuKeysAreMarkedReadPerTypeAndNullCountsAsRead() {
        // Keys are plain strings and are tracked separately per type: the key is read under type
        // 15 but not under 16, and a null key counts as read.
        assertFalse(RedPointManager.isRedPointRead(15, "2.0" + "1246" + "沪深"));
        RedPointManager.saveRedPoint(15, "2.0" + "1246" + "沪深");
        assertTrue(RedPointManager.isRedPointRead(15, "2.01246沪深"));
        assertFalse(RedPointManager.isRedPointRead(16, "2.01246沪深"));
        assertTrue(RedPointManager.isRedPointRead(15, null));
    }

    @Test
    public void clearingATypeSavesTheShownTextAndDropsThePendingOnes() {
        manager.addItem(item);
        manager.addRedPoint(RedPointManager.TYPE_NEWS, "a");
        manager.addRedPoint(RedPointManager.TYPE_NEWS, "b");
        // With a and b pending, clearing saves only b, the last one added, as read; a is dropped
        // unread, and re-adding the item then gets no text callback.
        manager.clearRedPoint(RedPointManager.TYPE_NEWS);
        assertTrue(RedPointManager.isRedPointRead(RedPointManager.TYPE_NEWS, "b"));
        assertFalse(RedPointManager.isRedPointRead(RedPointManager.TYPE_NEWS, "a"));
        manager.removeItem(item);
        shown.clear();
        manager.addItem(item);
        assertTrue(shown.isEmpty());
    }
}
