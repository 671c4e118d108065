/*
 * Robolectric walk through start-up that opens each activity from the intent the launcher or the
 * previous screen names, so the path follows the app's real navigation. open builds and sets up an
 * activity from an intent's component. show prints a view tree's texts and saves a PNG of it. shot
 * numbers those files in call order.
 */
package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the stand-in server, then the app as Android does,
 * from the manifest's Application and LAUNCHER activity, and goes through the agreement gate to the main screen and
 * each of its tabs. Prints what each screen shows and saves it as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Pre-incremented in show, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StandIn.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = open(launch);
        // The agreement arrives as a dialog after start-up, so the test waits until the latest
        // dialog holds a 同意 button before clicking it.
        Ui.waitUntil(() -> Ui.latestDialog() != null && Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "同意") != null);
        Dialog dialog = Ui.latestDialog();
        show("agreement", dialog.getWindow().getDecorView());
        Ui.findText(dialog.getWindow().getDecorView(), "同意").performClick();
        // Robolectric records the activity that the click starts instead of launching it, so the
        // test builds that activity from the recorded intent.
        activity = open(shadowOf(activity).getNextStartedActivity());
        // A FullScreenDialogActivity may come between the agreement and the main screen. Its
        // confirm button asks for phone-state and storage permissions, which are granted and
        // reported back under the same request code before the next started activity is followed.
        if (activity instanceof FullScreenDialogActivity) {
            activity.findViewById(R.id.confirm).performClick();
            String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            activity = open(shadowOf(activity).getNextStartedActivity());
        }
        MainScreen main = (MainScreen) activity;
        // Tab 0 is skipped because open has already saved the main screen as it first appeared.
        for (int tab = 1; tab < main.getMainContainer().getTabContainer().getChildCount(); tab++) {
            main.switchToTab(tab);
            // Waits 1.5 s of real time before each shot so the tab has time to load.
            Thread.sleep(1500);
            Ui.waitUntil(() -> true);
            show("tab" + tab, main.getWindow().getDecorView());
        }
    }

    private Activity open(Intent intent) throws Exception {
        // Only the component's class name is used to build the activity, so the intent must name
        // an explicit component.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Ui.waitUntil(() -> true);
        show(cls.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        System.out.print(Ui.texts(root));
        // A view that was never laid out has width or height 0, and createBitmap rejects 0, so
        // each side is at least one pixel.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
