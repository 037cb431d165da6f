/*
 * Runs the app's launcher activity under Robolectric. For about four seconds it advances the main
 * looper in 20 ms steps while sleeping as long in real time, and builds each activity the app
 * starts. It then reports the last activity built: its class, its title, each visible non-empty
 * text, and a PNG of its decor view saved under screenshot.dir (default target/screenshots).
 */
package com.veldador.alineroad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does (the manifest's Application and launcher activity) against the running stand-in
 * server (system property alineroad.server), then prints what the screen shows and saves it as a PNG.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + ", server: "
                + System.getProperty("alineroad.server", "http://127.0.0.1:8090/"));
        // The launch intent comes from the manifest's launcher entry, so the run follows whatever
        // activity the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = start(launch);
        // the splash waits 3 s of real time; each activity the app starts is started in turn
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            // Advancing the looper clock serves timers posted to the looper, and sleeping serves
            // waits measured in wall time. The loop always runs the full four seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            // At most one started intent is taken per step; top always becomes the newest activity
            // built, while earlier ones stay created.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                top = start(next);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = top.getWindow().getDecorView();
        System.out.println("Activity: " + top.getClass().getName());
        System.out.println("Title: " + top.getTitle());
        printTexts(decor);
        File png = new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png");
        try {
            // A decor view with zero width or height makes createBitmap throw. Any Throwable lands
            // in the catch below, so a drawing failure only prints a line and the test still
            // passes.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No PNG made (no native graphics here): " + e);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, and asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + cls.getName());
        // setup runs create, start, post-create, resume and visible, so the views are laid out
        // before they are read.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View view) {
        // isShown is false for every descendant of a hidden view, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
