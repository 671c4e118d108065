/*
 * Robolectric tests of the floating FM window that stays in the WindowManager while MusicService
 * plays. PlayerManager.play binds through the binder that bindable() registers, and shownView()
 * finds the window among the views the shadowed WindowManager holds. The tests tap or drag that
 * view and check the service, the labels and the intents it starts, using MusicServiceTest's
 * makeWav, idle and deliverStarts. Button actions reach the service only as start intents, so they
 * take effect once deliverStarts hands those intents over.
 */
package com.pelnotra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FMFloatingViewTest {

    /** The service Android would bind for PlayerManager. */
    static ServiceController<MusicService> bindable() {
        // Registers the created service's own binder for bind requests to MusicService, so
        // PlayerManager connects to the same instance the test inspects through the returned
        // controller.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> sc = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                sc.get().onBind(new Intent()));
        return sc;
    }

    static FMFloatingView shownView() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Returns the first FMFloatingView added to the shadowed WindowManager, or null, so tests
        // can check both that the window is shown and that release removed it.
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v instanceof FMFloatingView) {
                return (FMFloatingView) v;
            }
        }
        return null;
    }

    @Test
    public void tapShowsButtonsThatPauseGoBackAndExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> sc = bindable();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerManager.getInstance().play(activity, MusicServiceTest.makeWav(), "测试FM", "http://fm.example/live");
        MusicServiceTest.idle();
        assertTrue(sc.get().isPlaying());
        // PlayerManager should have unbound once by now. The shadow only records that unbind, so
        // onUnbind is called by hand to leave the service unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        sc.get().onUnbind(new Intent());

        FMFloatingView view = shownView();
        View buttons = view.findViewById(R.id.fm_button_layout);
        // The button row stays hidden until the floating image is clicked, and while playing the
        // play label reads 暂停 (pause).
        assertEquals(View.GONE, buttons.getVisibility());
        view.findViewById(R.id.fm_floating_image).performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        TextView play = view.findViewById(R.id.fm_play_paust_btn);
        assertEquals("暂停", play.getText().toString());

        // The pause takes effect only after deliverStarts gives the service its start intent and
        // the looper idles; the label then reads 播放 (play).
        play.performClick();
        MusicServiceTest.deliverStarts(sc);
        MusicServiceTest.idle();
        assertFalse(sc.get().isPlaying());
        assertEquals("播放", play.getText().toString());

        // Back opens BrowserActivity from the activity given to play, with the URL from that play
        // call in the nexturl extra.
        view.findViewById(R.id.fm_back_btn).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://fm.example/live", browser.getStringExtra("nexturl"));

        view.findViewById(R.id.fm_exit_btn).performClick();
        MusicServiceTest.deliverStarts(sc);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }

    @Test
    public void beforeAnyPlaybackPlayIsGreyBackHiddenAndExitStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        FMFloatingView view = new FMFloatingView(Robolectric.buildActivity(Activity.class).setup().get());
        assertSame(view, shownView());
        // With nothing played, the play label is grey, the back button is hidden and exit starts
        // no service.
        assertEquals(0xff777777, ((TextView) view.findViewById(R.id.fm_play_paust_btn)).getCurrentTextColor());
        assertEquals(View.GONE, view.findViewById(R.id.fm_back_btn).getVisibility());
        view.findViewById(R.id.fm_exit_btn).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        // release may run twice without error, and it takes the window out of the WindowManager.
        view.release();
        view.release();
        assertNull(shownView());
    }

    @Test
    public void dragMovesTheWindowButNotAboveTheStatusBar() {
        FMFloatingView view = new FMFloatingView(Robolectric.buildActivity(Activity.class).setup().get());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        int x = lp.x;
        int y = lp.y;
        // Moving the finger from (100, 300) to (150, 320) shifts the window by the same delta: 50
        // right and 20 down from where it started.
        touch(view, MotionEvent.ACTION_DOWN, 100, 300);
        touch(view, MotionEvent.ACTION_MOVE, 150, 320);
        touch(view, MotionEvent.ACTION_UP, 150, 320);
        assertEquals(x + 50, lp.x);
        assertEquals(y + 20, lp.y);

        // A drag to y -2000 would move the window 2300 up, but lp.y is clamped to the status bar
        // height instead.
        touch(view, MotionEvent.ACTION_DOWN, 100, 300);
        touch(view, MotionEvent.ACTION_MOVE, 100, -2000);
        touch(view, MotionEvent.ACTION_UP, 100, -2000);
        assertEquals(com.android.dazhihui.AppConfig.getInstance().getStatusBarHeight(), lp.y);
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void afterExitPlayStartsTheServiceAgainOnTheSavedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicService> sc = bindable();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String path = MusicServiceTest.makeWav();
        PlayerManager.getInstance().play(activity, path, "测试FM", null);
        MusicServiceTest.idle();
        sc.get().onUnbind(new Intent());
        FMFloatingView view = shownView();
        // This play call passed a null URL, so back is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.fm_back_btn).getVisibility());
        view.findViewById(R.id.fm_exit_btn).performClick();
        MusicServiceTest.deliverStarts(sc);
        sc.destroy();

        // After exit and destroy, play must start MusicService anew. The new controller is built
        // after the click because the start intent waits in the shadow queue until deliverStarts
        // gives it to that instance, which must reopen the saved file.
        view.findViewById(R.id.fm_play_paust_btn).performClick();
        ServiceController<MusicService> again = Robolectric.buildService(MusicService.class).create();
        MusicServiceTest.deliverStarts(again);
        MusicServiceTest.idle();
        assertTrue(again.get().isPlaying());
        assertEquals(path, again.get().getPath());
        assertEquals("暂停", ((TextView) view.findViewById(R.id.fm_play_paust_btn)).getText().toString());
    }
}
