/*
 * Order matters in the one test method. The backend server is set up first, so any network call an
 * activity makes reaches it. Photos are copied and announced next, so the media store already
 * holds them when the first screen queries it. Then activities are built one after another, each
 * from the Intent the one before it started, and the main looper is settled between steps.
 */
package com.raldetix.ttalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.ttalbum.activity.IntroGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, taking the host's part: `mvn test -Dtest=Launch [-Dphotos=DIR]`. It starts the
 * backend stand-in, copies the photos of DIR into the emulated storage's bucket folders and
 * announces them (the media stand-in is the device's, see host.HostApplication), starts the launcher
 * activity, follows the activities it starts, prints the texts on screen and writes
 * target/launch.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Photos are dealt round-robin over these folders, so the app sees several buckets: with seven
     * files, the sixth and seventh land in DCIM/Camera and Pictures/Screenshots again.
     */
    private static final String[] FOLDERS = {"DCIM/Camera", "Pictures/Screenshots",
            "tencent/MicroMsg/WeiXin", "sina/weibo", "Pictures/Others"};

    @Test
    public void launch() throws Exception {
        Device.backend();
        copyPhotos(System.getProperty("photos"));
        Activity activity = Robolectric.buildActivity(IntroGuideActivity.class).setup().get();
        View open = activity.findViewById(R.id.iv_splash_open);
        // When the first screen has no open view, findViewById returns null and the loop below
        // starts from whatever the launcher activity itself started.
        if (open != null) {
            // the guide of the first run: page to its end, then "open"
            ((ViewPager) activity.findViewById(R.id.viewPager_splash)).setCurrentItem(2);
            open.performClick();
        }
        // Capped at five hops so a chain of activities that keeps starting others still ends. Each
        // hop settles first, so the current activity has had time to start its successor.
        for (int hop = 0; hop < 5; hop++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The activity is built with the started Intent itself, so its extras and data reach
            // the new screen.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        settle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        screenshot(activity.getWindow().getDecorView(), new File("target/launch.png"));
    }

    private static void copyPhotos(String dir) throws Exception {
        // With no photos property, or a path that listFiles cannot list, photos is null and the
        // run goes on with empty storage.
        File[] photos = dir == null ? null : new File(dir).listFiles();
        if (photos == null) {
            return;
        }
        int i = 0;
        for (File photo : photos) {
            if (photo.isFile()) {
                // i counts files only, so a subdirectory does not use up a folder's turn.
                // REPLACE_EXISTING lets the run repeat over storage that already holds the files.
                File target = new File(Environment.getExternalStorageDirectory(), FOLDERS[i++ % FOLDERS.length] + "/" + photo.getName());
                target.getParentFile().mkdirs();
                Files.copy(photo.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Device.announce(target);
            }
        }
    }

    /**
     * About five seconds in all: fifty rounds of sleeping 100 ms, then running everything queued
     * on the main looper, so background work can post its results and the UI can apply them.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first walk that prunes any subtree whose root is not VISIBLE, so texts under hidden or
     * gone views are left out; empty texts are skipped too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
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

    private static void screenshot(View view, File file) throws Exception {
        // A view that has not been laid out has width or height 0, which createBitmap rejects, so
        // each side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
