/*
 * Robolectric tests, with native graphics, for the two paths IntroGuideActivity takes; the
 * "isFirstStart" preference read through CommonUtil.getSP chooses between them. With no stored
 * flag, the three-page guide shows, and the open button on its last page starts MainActivity and
 * stores the flag as false. With the flag false, the activity shows the start-page image saved
 * under external storage and starts MainActivity after a delay. The tests drive that delay by
 * idling the main looper for three seconds. A saved file that does not decode must still lead on
 * to the main screen.
 */
package com.raldetix.ttalbum.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.raldetix.ttalbum.Device.notAPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The start: the guide on the first run, the start page later, then the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobTest {

    @Test
    public void firstRunShowsTheGuideWhoseOpenLeadsToTheMainScreen() {
        // No flag is stored yet, so the getBoolean default of true applies and the guide path
        // runs.
        IntroGuideActivity guide = Robolectric.buildActivity(IntroGuideActivity.class).setup().get();
        View open = guide.findViewById(R.id.iv_splash_open);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_splash);
        // The guide has exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the last of the three pages, where the open button must be visible.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The read uses true as its default, so this passes only if the flag was actually written
        // as false.
        assertFalse(CommonUtil.getSP(guide).getBoolean("isFirstStart", true));
    }

    @Test
    public void laterRunsShowTheDownloadedStartPageThenTheMainScreen() throws Exception {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        CommonUtil.getSP(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstStart", false).commit();
        // This is the same path that DownloadStartPageImage saves to in ServerJobsTest.
        File saved = new File(Environment.getExternalStorageDirectory(), "lingxi/.nomedia/introGuide.png");
        saved.getParentFile().mkdirs();
        // A 36x64 image in magenta; these odd dimensions prove that the shown bitmap was decoded
        // from this file.
        Bitmap page = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        IntroGuideActivity start = Robolectric.buildActivity(IntroGuideActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) start.findViewById(R.id.iv_start_page_bg)).getDrawable()).getBitmap();
        assertEquals(36, shown.getWidth());
        assertEquals(64, shown.getHeight());

        // Idling three seconds of looper time runs the delayed start of the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // still on screen while the closing screen may draw: released only when it is destroyed
        assertFalse(shown.isRecycled());
    }

    @Test
    public void aStartPageThatDoesNotDecodeStillLeadsToTheMainScreen() throws Exception {
        CommonUtil.getSP(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstStart", false).commit();
        // The file Device.notAPicture writes sits in the same folder and under the same name as
        // the downloaded start page.
        notAPicture("lingxi/.nomedia", "introGuide.png");

        ActivityController<IntroGuideActivity> start = Robolectric.buildActivity(IntroGuideActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
        // The lifecycle is run through destroy, so teardown also runs when no bitmap was decoded.
        start.pause().stop().destroy();
    }
}
