/*
 * Boots one activity in Robolectric's native graphics mode, lets posted main-thread work finish,
 * then walks the window's view tree for visible text and rasterizes the same tree into a PNG.
 * Output goes to standard out and a file, and nothing is asserted, so the run fails only if a step
 * throws.
 */
package com.sydalix.sega_emulator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app on Robolectric, which plays the Android host:
 * mvn -B test -Dtest=Start -Dsdcard=FOLDER [-Dscreen=ACTIVITY]
 * mounts FOLDER as the device's external storage, launches the activity, prints the texts it shows
 * and saves a picture of its window to target/ACTIVITY.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The screen name serves both as the simple class name under the activities package and as
        // the PNG file name.
        String screen = System.getProperty("screen", "MainActivity");
        if (System.getProperty("sdcard") != null) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("sdcard")));
        }
        // Storage is reported as mounted even without -Dsdcard, in which case Robolectric's own
        // external storage directory is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An unknown name throws ClassNotFoundException and a class that is not an Activity throws
        // ClassCastException, either of which fails the run.
        Class<? extends Activity> activity = Class.forName("com.sydalix.sega_emulator.activities." + screen).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // decor view is attached and laid out before it is read.
        View window = Robolectric.buildActivity(activity).setup().get().getWindow().getDecorView();
        // Work the activity posted to the main looper during startup runs here, so texts set by
        // posted tasks are printed and drawn too.
        ShadowLooper.idleMainLooper();
        print(window);
        // createBitmap throws if the window's width or height is 0.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/" + screen + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first in child order. isShown also requires every ancestor to be
     * visible, so text inside hidden groups is skipped even though those groups are still
     * descended into.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
