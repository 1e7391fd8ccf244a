/*
 * Robolectric tests that drive MainActivity the way a user would: shot puts dated photos into
 * storage folders, main starts the screen and waits for a tab's grid to reach a row count, and the
 * tests then tap, long-press, swipe or press back. Each test checks the visible views, the started
 * intents, popups, toasts and the photo store. The page, grid and rows helpers reach a tab's
 * fragment through the pager adapter and read the grid's laid-out children. The controller field
 * keeps the latest screen so a test can stop it and bring it back around another screen. Photos
 * must be created before main is called, because main waits for the count they produce.
 */
package com.raldetix.ttalbum.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.ttalbum.Device;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.interactor.GetDustbinImageList;
import com.raldetix.ttalbum.domain.interactor.GetImageListWithBucketName;
import com.raldetix.ttalbum.fragment.BasePhotoGridFragment;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.BackendServer;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.photo;
import static com.raldetix.ttalbum.Device.result;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the bucket tabs and their photo grids, edit mode, the side menu and the title bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /** 2016-11-24 12:00 UTC. */
    private static final long T0 = 1479988800000L;
    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000), so T0 - 3 * DAY falls on another calendar day
     * and gets its own header.
     */
    private static final long DAY = 86400000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by every main call, and replaced when a test calls main a second time; tests use it to
     * pause, stop and restart the current screen.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Writes a blue picture with the given modified time and announces it, so the store lists it;
     * the file is returned for path comparisons.
     */
    private static File shot(String folder, String name, long modified) throws Exception {
        File file = photo(folder, name, Color.BLUE, modified);
        announce(file);
        return file;
    }

    /** Starts the main screen and waits until the tab's grid shows this many rows. */
    private MainActivity main(int tab, int rows) throws Exception {
        // Prepared before the activity is built, so the screen's first load runs after it.
        Device.storeHoldsEveryPhoto();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The count covers headers and photos: for example, three photos on two days give 2
        // headers + 3 photos = 5. It uses the adapter count, not the child count, because children
        // appear only after layout.
        waitFor(() -> grid(main, tab).getAdapter().getItemCount() == rows);
        return main;
    }

    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.vp_main);
    }

    private static View page(MainActivity main, int tab) {
        // getItem gives the tab's fragment and getView its root, which holds the grid, the empty
        // image, the select banner and the delete button.
        return ((BasePhotoGridFragment) ((FragmentPagerAdapter) pager(main).getAdapter()).getItem(tab)).getView();
    }

    private static RecyclerView grid(MainActivity main, int tab) {
        return (RecyclerView) page(main, tab).findViewById(R.id.rv_base_photo_grid);
    }

    /** The grid's rows as shown: a header as "day year/month count", a photo as "photo". */
    private static List<String> rows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            View day = row.findViewById(R.id.tv_rv_header_day);
            // A child with a header day view is a header, and any other child counts as a photo.
            // Only laid-out children are read, so rows outside the visible area are missing from
            // the list.
            rows.add(day == null ? "photo" : ((TextView) day).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_rv_header_year_month)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_rv_header_count)).getText());
        }
        return rows;
    }

    private static List<String> paths(List<?> photos) {
        List<String> paths = new ArrayList<>();
        for (Object photo : photos) {
            // The started screens carry either Image or PhotoModel objects, and both expose a file
            // path; any other type would fail the cast.
            paths.add(photo instanceof Image ? ((Image) photo).getFilePath() : ((PhotoModel) photo).getFilePath());
        }
        return paths;
    }

    private static void swipeLeft(View view) {
        long start = SystemClock.uptimeMillis();
        int y = view.getHeight() - 5; // below the rows and the delete button
        // Down near the right edge, then ten moves 10 ms apart, each stepping a tenth of (width -
        // 20) to the left, then up at x = 10. For a width of 320 the moves run 280, 250 … 10, a
        // quick left drag.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() - 10 - i * (view.getWidth() - 20) / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** A user's tap: the screen settles (the grid lays out again, buttons take taps again) before the next. */
    private static void tap(View view) {
        view.performClick();
        settle();
    }

    /** Lets the screen lay out again, as the next frame does. */
    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs everything due in that time, such as
        // posted layout passes and re-enabled clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void longPress(View view) {
        view.performLongClick();
        settle();
    }

    /** A finger's tap: unlike performClick, a view that takes no clicks ignores it. */
    private static void fingerTap(View view) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at (1, 1) in the view's own coordinates, so it falls inside any view
        // that is not empty.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    private String startedScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the intent it returns, so each call reports the next
        // started screen, or null when none was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeGuideShowsOnTheFirstStartOnlyAndATapHidesIt() throws Exception {
        // No photos, so the grid has 0 rows; the second main in this test builds a new activity,
        // so the hidden guide must be remembered beyond the first one.
        MainActivity first = main(0, 0);
        View guide = first.findViewById(R.id.home_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        MainActivity second = main(0, 0);
        assertEquals(View.GONE, second.findViewById(R.id.home_guide).getVisibility());
    }

    @Test
    public void tabsShowTheirBucketsByDateAndChangeByTapOrSwipe() throws Exception {
        shot("DCIM/Camera", "old.jpg", T0 - 3 * DAY);
        shot("DCIM/Camera", "a.jpg", T0);
        shot("DCIM/Camera", "b.jpg", T0 + 60000);
        File screenshot = shot("Pictures/Screenshots", "s.jpg", T0);
        File weixin = shot("tencent/MicroMsg/WeiXin", "w.jpg", T0);
        File trip = shot("Pictures/Trip", "t.jpg", T0);
        MainActivity main = main(0, 5);
        // Newest day first: a.jpg and b.jpg (T0 and one minute later) share a header with count 2,
        // and old.jpg sits under the header three days earlier.
        assertEquals(Arrays.asList("24 2016/11 2", "photo", "photo", "21 2016/11 1", "photo"), rows(grid(main, 0)));

        // Tab 0 is checked above. For tabs 1–4, single holds the one photo expected in that tab,
        // and null means the tab must show its empty image; the photo in Pictures/Trip is expected
        // in the last tab.
        String[] titles = {"相机", "截图", "微信", "微博", "其他"};
        File[] single = {null, screenshot, weixin, null, trip};
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.psts_main)).getChildAt(0);
        for (int tab = 1; tab < 5; tab++) {
            assertEquals(titles[tab], ((TextView) tabs.getChildAt(tab)).getText());
            View empty = page(main, tab).findViewById(R.id.iv_empty_base_photo_grid);
            if (single[tab] == null) {
                assertEquals(View.VISIBLE, empty.getVisibility());
                assertEquals(0, grid(main, tab).getAdapter().getItemCount());
                continue;
            }
            RecyclerView grid = grid(main, tab);
            // A header and one photo, so child 1 is the photo.
            waitFor(() -> grid.getChildCount() == 2);
            assertEquals(View.GONE, empty.getVisibility());
            tap(grid.getChildAt(1));
            // Tapping the tab's photo starts a screen whose photoList extra holds exactly that
            // photo, showing each tab lists only its own bucket.
            List<?> shown = (List<?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("photoList");
            assertEquals(Collections.singletonList(single[tab].getPath()), paths(shown));
        }

        // The swipe starts on tab 0 and moves one page; tapping child 3 of the tab strip then
        // jumps straight to page 3.
        swipeLeft(pager(main));
        assertEquals(1, pager(main).getCurrentItem());
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager(main).getCurrentItem());
    }

    @Test
    public void tappingAPhotoOpensTheDetailOnItCountingPhotosOnly() throws Exception {
        File old = shot("DCIM/Camera", "old.jpg", T0 - 3 * DAY);
        File a = shot("DCIM/Camera", "a.jpg", T0);
        File b = shot("DCIM/Camera", "b.jpg", T0 + 60000);
        MainActivity main = main(0, 5);

        // The children are header, b, a, header, old, so child 4 is old.jpg.
        grid(main, 0).getChildAt(4).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Headers are not counted in the index: b = 0, a = 1, old = 2.
        assertEquals(2, detail.getIntExtra("index", -1));
        assertEquals(Arrays.asList(b.getPath(), a.getPath(), old.getPath()),
                paths((List<?>) detail.getSerializableExtra("photoList")));
    }

    @Test
    public void editModeSelectsAndMovesPhotosToTheBin() throws Exception {
        File old = shot("DCIM/Camera", "old.jpg", T0 - 3 * DAY);
        File a = shot("DCIM/Camera", "a.jpg", T0);
        File b = shot("DCIM/Camera", "b.jpg", T0 + 60000);
        MainActivity main = main(0, 5);
        RecyclerView grid = grid(main, 0);
        View banner = page(main, 0).findViewById(R.id.rl_select_banner);
        TextView count = (TextView) page(main, 0).findViewById(R.id.tv_select_sum_select_banner);
        TextView all = (TextView) page(main, 0).findViewById(R.id.tv_select_all_select_banner);
        View delete = page(main, 0).findViewById(R.id.iv_delete_base_photo_grid);

        // A long press enters edit mode with that photo selected; swiping no longer leaves the page.
        longPress(grid.getChildAt(1));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The main title bar is hidden while the select banner is shown.
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_title).getVisibility());
        assertEquals("已选择1张", count.getText().toString());
        // Still on page 0 after the swipe, because edit mode keeps the pager from changing pages.
        swipeLeft(pager(main));
        assertEquals(0, pager(main).getCurrentItem());

        // Taps toggle; select all takes every photo and no header; select none clears.
        tap(grid.getChildAt(2));
        assertEquals("已选择2张", count.getText().toString());
        tap(grid.getChildAt(2));
        assertEquals("已选择1张", count.getText().toString());
        // Five rows but a count of 3, because headers are never selected.
        tap(all);
        assertEquals("已选择3张", count.getText().toString());
        assertEquals("全不选", all.getText().toString());
        tap(all);
        assertEquals("已选择0张", count.getText().toString());
        assertEquals("全选", all.getText().toString());

        // Delete with nothing selected asks nothing.
        tap(delete);
        // With no selection, no confirm popup is created.
        assertNull(shadowOf(app).getLatestPopupWindow());

        // Cancel and the back key leave edit mode (back does not start the exit).
        tap(page(main, 0).findViewById(R.id.tv_cancel_select_banner));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_title).getVisibility());
        longPress(grid.getChildAt(1));
        // The back key is taken by edit mode here, so no exit toast appears below.
        main.onBackPressed();
        settle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_title).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // Select the two photos of the 24th, delete and confirm: they go to the bin, with their header.
        longPress(grid.getChildAt(1));
        // Child 1 (b) is selected by the long press and child 2 (a) by the tap, which together are
        // the whole of the 24th.
        tap(grid.getChildAt(2));
        tap(delete);
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.confirmButton).performClick();
        // 5 rows drop to 2: the 24th's header goes too, because it has no photos left.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        settle();
        assertFalse(confirm.isShowing());
        assertEquals(Arrays.asList("21 2016/11 1", "photo"), rows(grid));
        // the grid changes at once; the bin is written behind it
        Callable<List<Image>> bin = () -> result(new GetDustbinImageList(Schedulers.computation(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), 0));
        // The bin is written off the main thread, so the test polls it rather than reading once.
        waitFor(() -> bin.call().size() == 2);
        // The bin lists the photos newest first.
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), paths(bin.call()));
        // The picture file stays on disk; a photo only moves into the bin.
        assertTrue(b.exists());
    }

    @Test
    public void deleteWorksAgainAfterEditModeWasLeftDuringADelete() throws Exception {
        shot("DCIM/Camera", "a.jpg", T0);
        shot("DCIM/Camera", "b.jpg", T0 + 60000);
        shot("DCIM/Camera", "c.jpg", T0 + 120000);
        // Three photos on one day: 1 header + 3 = 4 rows.
        MainActivity main = main(0, 4);
        RecyclerView grid = grid(main, 0);
        View delete = page(main, 0).findViewById(R.id.iv_delete_base_photo_grid);

        // confirm a delete and cancel edit mode before the grid hears that it is done
        longPress(grid.getChildAt(1));
        tap(delete);
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        first.getContentView().findViewById(R.id.confirmButton).performClick();
        // Performed with no settle in between, so edit mode is cancelled before the delete's
        // completion reaches the grid.
        page(main, 0).findViewById(R.id.tv_cancel_select_banner).performClick();
        // Only the photo selected by the long press was deleted: 4 rows drop to 3.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        settle();

        // the next edit session: tapping delete asks to confirm again
        longPress(grid.getChildAt(1));
        // A finger tap rather than performClick: a delete button left unclickable would ignore it,
        // so a new popup shows the button takes touches again.
        fingerTap(delete);
        // A new popup instance, not the one confirmed earlier.
        assertTrue(shadowOf(app).getLatestPopupWindow() != first);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void searchIconOpensTheLabelSearch() throws Exception {
        MainActivity main = main(0, 0);
        main.findViewById(R.id.iv_search_main).performClick();
        assertEquals(SearchLabelActivity.class.getName(), startedScreen(main));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = main(0, 0);
        // The first back only shows the toast and keeps the screen open.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second back within two seconds finishes the screen and ends the process.
        SecurityManager none = System.getSecurityManager();
        // A security manager that allows every permission but turns System.exit into an exception
        // carrying the status, so the exit can be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            // Reaching this line means onBackPressed returned without calling exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run without the stub even if the assertions
            // fail.
            System.setSecurityManager(none);
        }
        // The screen was finished before exit was called.
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuOpensItsScreensByLoginState() throws Exception {
        MainActivity main = main(0, 0);
        View icon = main.findViewById(R.id.iv_show_sliding_menu);
        TextView name = (TextView) main.findViewById(R.id.tv_name_menu);
        // The icon opens the side menu; logged out, the name row shows the login text.
        icon.performClick();
        assertTrue(name.isShown());
        assertEquals("登录", name.getText().toString());

        // Logged out: the name row and the sign-in dialog's confirm lead to the login.
        main.findViewById(R.id.ll_userName_menu).performClick();
        // The login intent is kept so its result can be delivered later in this test.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        main.findViewById(R.id.ll_my_sign_menu).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming closes the dialog and starts the login screen.
        ask.findViewById(R.id.sign_dialog_confirm).performClick();
        assertFalse(ask.isShowing());
        assertEquals(LoginActivity.class.getName(), startedScreen(main));

        // These three rows are checked while logged out, and each starts its screen.
        main.findViewById(R.id.ll_my_collection_menu).performClick();
        assertEquals(MyCollectionActivity.class.getName(), startedScreen(main));
        main.findViewById(R.id.ll_recycle_bin_menu).performClick();
        assertEquals(MyRecycleBinActivity.class.getName(), startedScreen(main));
        main.findViewById(R.id.ll_setting_menu).performClick();
        assertEquals(SettingActivity.class.getName(), startedScreen(main));

        // The scanner's result: a link opens the web page, other text is shown.
        main.findViewById(R.id.ll_two_dimension_coed_menu).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // receiveResult hands the scanner's result back to the screen. The http and https links
        // both open the web screen with the text as its url extra.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://www.photoalbum.example/a"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.photoalbum.example/a", web.getStringExtra("url"));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://www.photoalbum.example/b"));
        assertEquals("https://www.photoalbum.example/b", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "会员卡 0042"));
        assertEquals("会员卡 0042", ShadowToast.getTextOfLatestToast());
        // Plain text is shown as a toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Back from a login as LoginActivity leaves it: the masked phone number and the portrait show.
        File portrait = photo("lingxi", "head.jpg", Color.RED, T0);
        // commit writes the login values at once, so they are in place when the login result makes
        // the menu read them again.
        CommonUtil.getSP(main).edit().putBoolean("isLogin", true).putString("userName", "13812345678")
                .putString("headImgUrl", "file://" + portrait.getPath()).commit();
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        // An 11-digit number shows its first 3 and last 3 digits with 5 stars between them.
        assertEquals("138*****678", name.getText().toString());
        ImageView head = (ImageView) main.findViewById(R.id.head_portrait_menu);
        // The portrait loads asynchronously, so the test waits until the head view holds a bitmap
        // 40 pixels wide.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);

        // Logged in: the name row opens the personal centre, sign in opens the sign page.
        main.findViewById(R.id.ll_userName_menu).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), startedScreen(main));
        main.findViewById(R.id.ll_my_sign_menu).performClick();
        assertEquals(MySignActivity.class.getName(), startedScreen(main));

        // A second tap on the icon closes the menu, hiding the name.
        icon.performClick();
        assertFalse(name.isShown());
    }

    @Test
    public void startPageImageIsFetchedAndKeptForTheNextStart() throws Exception {
        BackendServer backend = Device.backend();
        // The number the backend reports for its start page; once fetched, it is stored as
        // appNoFlag.
        backend.startPageAppNo = "2.1";
        main(0, 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "lingxi/.nomedia/introGuide.png");
        // appNoFlag matching the backend's number marks the image as fetched; the file must then
        // hold data.
        waitFor(() -> "2.1".equals(CommonUtil.getSP(app).getString("appNoFlag", "")));
        assertTrue(saved.length() > 0);

        // The same start page is not fetched again.
        saved.delete();
        // Start-page requests made so far, so the second start's own request can be detected.
        int asked = Collections.frequency(backend.requestLog, "/albumI/app/appFirst");
        main(0, 0);
        waitFor(() -> Collections.frequency(backend.requestLog, "/albumI/app/appFirst") > asked);
        // After the second start's request, the pause leaves time for a download; the file still
        // being absent shows none happened, since the stored number already matched.
        Thread.sleep(500);
        assertFalse(saved.exists());
    }

    @Test
    public void aCollectedPhotoReopenedFromTheGridOffersToUncollect() throws Exception {
        shot("DCIM/Camera", "a.jpg", T0);
        MainActivity main = main(0, 2);
        // The first pass collects the photo; the second reopens it and expects the uncollect
        // offer.
        for (String offered : new String[]{"收藏", "取消收藏"}) {
            tap(grid(main, 0).getChildAt(1));
            // Pausing and stopping the main screen, as another screen covering it would.
            controller.pause().stop();
            // The detail screen is built from the intent the grid tap started.
            ActivityController<ImageDetailActivity> detail = Robolectric.buildActivity(ImageDetailActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            detail.get().findViewById(R.id.iv_add_more).performClick();
            TextView collect = (TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_collection_pic);
            assertEquals(offered, collect.getText().toString());
            collect.performClick();
            detail.pause().stop().destroy();
            // back on the grid, which reloads its photos from the store
            AtomicBoolean reloaded = new AtomicBoolean();
            // Registered before the restart, so the reload's change notice is caught.
            grid(main, 0).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    reloaded.set(true);
                }
            });
            // Brings the main screen back to the foreground, which makes the grid reload.
            controller.restart().start().resume();
            waitFor(reloaded::get);
            settle();
        }
    }

    @Test
    public void anEditedPhotoShowsInTheGridOnReturn() throws Exception {
        File photo = shot("DCIM/Camera", "a.jpg", T0);
        MainActivity main = main(0, 2);
        controller.pause().stop();
        // The rotate screen gets the extras the detail screen would pass: the file path and its
        // bucket.
        ImageRotateActiivity rotate = Robolectric.buildActivity(ImageRotateActiivity.class, new Intent(app, ImageRotateActiivity.class)
                .putExtra("filePath", photo.getPath()).putExtra("bucketName", "Camera")).setup().get();
        rotate.findViewById(R.id.iv_rotate_right).performClick();
        rotate.findViewById(R.id.iv_save_rotate).performClick();
        waitFor(rotate::isFinishing);
        // the media scanner takes the new file in, and the album's store sees it
        waitFor(() -> Device.<List<?>>result(new GetImageListWithBucketName(Schedulers.computation(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), "Camera", 0)).size() == 2);

        controller.restart().start().resume();
        // the new file is dated today: its own header and the photo come first
        waitFor(() -> grid(main, 0).getAdapter().getItemCount() == 4);
        settle();
        tap(grid(main, 0).getChildAt(1));
        List<?> shown = (List<?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("photoList");
        assertEquals(2, shown.size());
        // The first photo shown is the new file; the second is the untouched original.
        assertTrue(new File(paths(shown).get(0)).exists());
        assertEquals(photo.getPath(), paths(shown).get(1));
    }
}
