/*
 * Robolectric tests, with native graphics, that drive ImageDetailActivity through the actions on
 * one photo: swiping, toggling the bars, share, delete into the bin, collect, details, the edit
 * screens, michuan sharing, label chips, games and the first-view guides. Each test first calls
 * photos(), which starts a new backend, writes and announces the camera photos, waits until
 * GetImageListWithBucketName lists them all, and builds the start intent with the "index" and
 * "photoList" extras that open() launches. Helpers then find views in the screen, in the latest
 * popup window or dialog, and in the pager's current fragment. Effects are checked on screen, in
 * the album table through column, and in the server's records.
 */
package com.raldetix.ttalbum.detail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.GameZhaoNiMeiActivity;
import com.raldetix.ttalbum.activity.ImageCutActivity;
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.activity.ImageReversalActivity;
import com.raldetix.ttalbum.activity.ImageRotateActiivity;
import com.raldetix.ttalbum.activity.LabelDetailsActivity;
import com.raldetix.ttalbum.activity.LabelSearchPicActivity;
import com.raldetix.ttalbum.activity.MyCollectionActivity;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.interactor.GetImageListWithBucketName;
import com.raldetix.ttalbum.jigsaw.JigsawActivity;
import com.raldetix.ttalbum.model.mapper.PhotoModelDataMapper;
import com.raldetix.ttalbum.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.BackendServer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.raldetix.ttalbum.Device.albumDb;
import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.backend;
import static com.raldetix.ttalbum.Device.column;
import static com.raldetix.ttalbum.Device.photo;
import static com.raldetix.ttalbum.Device.result;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo detail screen, started as the photo grid starts it, over photos the store has seen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailJobsTest {

    /**
     * This base time in milliseconds is the oldest photo's time; each later photo is 60000 ms, one
     * minute, newer.
     */
    private static final long T0 = 1480000000000L; // 2016-11-24, Thanksgiving
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /** The camera photos as the grid hands them over, newest first. */
    private List<Image> photos;
    /**
     * photos() builds this intent once, and open() reuses it, so one test can open the screen
     * several times with the same extras.
     */
    private Intent start;

    private List<Image> camera() throws Exception {
        // This lists the Camera bucket through the shared repository, the way the photo grid gets
        // its list.
        return result(new GetImageListWithBucketName(Schedulers.computation(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), "Camera", 0));
    }

    /** Camera photos p0..p(n-1), p0 the oldest, known to the store; the grid's intent on the index-th. */
    private void photos(int count, int index) throws Exception {
        // Each test that calls this gets a fresh server, so the upload and label-edit records hold
        // only this test's traffic.
        server = backend();
        for (int i = 0; i < count; i++) {
            // The green channel grows by 40 per photo, e.g. p0 is (200,0,0), p1 (200,40,0) and p2
            // (200,80,0), and each time is one minute after the one before, so the photos differ
            // and sort by time.
            announce(photo("DCIM/Camera", "p" + i + ".jpg", Color.rgb(200, 40 * i, 0), T0 + i * 60000));
        }
        // The announced files are picked up asynchronously, so this polls until the listing holds
        // exactly count photos.
        waitFor(() -> camera().size() == count);
        // The listing is read once more, so photos holds the same order that the intent passes to
        // the screen.
        photos = camera();
        // The "index" extra picks the first page, and the list goes through PhotoModelDataMapper
        // as the model type the screen reads.
        start = new Intent(app, ImageDetailActivity.class).putExtra("index", index)
                .putExtra("photoList", PhotoModelDataMapper.transferImageList(new ArrayList<>(photos)));
    }

    private ImageDetailActivity open() {
        // setup takes the activity from creation through resume until it is visible, so its views
        // and pager are ready.
        return Robolectric.buildActivity(ImageDetailActivity.class, start).setup().get();
    }

    private static String text(ImageDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The fragment of the page the pager shows. */
    private static Fragment page(ImageDetailActivity screen) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_image);
        // This assumes the adapter's getItem returns the fragment instance the pager shows,
        // because later steps use that fragment's arguments and view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The file path of the page the pager shows. */
    private static String shown(ImageDetailActivity screen) {
        return page(screen).getArguments().getString("url").substring("file://".length());
    }

    private View popup() {
        // The application's latest popup window is used, whichever view opened it.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private View menu(ImageDetailActivity screen, int item) {
        // Each call taps the more button again, so the menu reflects the current state before the
        // item is looked up in it.
        screen.findViewById(R.id.iv_add_more).performClick();
        return popup().findViewById(item);
    }

    /** The names of the label chips (the add entry has none). */
    private static List<String> chips(ImageDetailActivity screen) {
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.gridview_img_detail);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View chip = grid.getChildAt(i);
            // Entries whose ll_label is not visible, such as the add entry, are left out of the
            // names.
            if (chip.findViewById(R.id.ll_label).getVisibility() == View.VISIBLE) {
                names.add(((TextView) chip.findViewById(R.id.tv_label)).getText().toString());
            }
        }
        return names;
    }

    private static View chip(ImageDetailActivity screen, String name, int part) {
        ViewGroup grid = (ViewGroup) screen.findViewById(R.id.gridview_img_detail);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View chip = grid.getChildAt(i);
            // Chips are matched by their tv_label text; the first match wins, and a missing chip
            // fails the test.
            if (name.equals(((TextView) chip.findViewById(R.id.tv_label)).getText().toString())) {
                return chip.findViewById(part);
            }
        }
        throw new AssertionError("no chip " + name);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // down is the gesture's start time and is shared by every event of one gesture, while the
        // event time is now; recycling returns the event to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String started(ImageDetailActivity screen) {
        // Each call takes the next started intent off the shadow's queue, so a second call sees
        // the next start.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void browseSwipesPhotosAndATapTogglesTheBars() throws Exception {
        photos(3, 0);
        ImageDetailActivity screen = open();
        // The counter shows the index plus one over the list size, so index 0 of 3 reads "1/3".
        assertEquals("1/3", text(screen, R.id.tv_count));
        assertEquals(photos.get(0).getFilePath(), shown(screen));

        View pager = screen.findViewById(R.id.vp_image);
        long down = SystemClock.uptimeMillis();
        // The drag starts at x 280 and moves left in 40-pixel steps to 40 (six moves) with 5 ms
        // between them, giving the pager a leftward velocity, so it moves to the next page.
        touch(pager, down, MotionEvent.ACTION_DOWN, 280, 200);
        for (int x = 240; x >= 40; x -= 40) {
            SystemClock.sleep(5);
            touch(pager, down, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(pager, down, MotionEvent.ACTION_UP, 40, 200);
        // Idling one second lets the page scroll finish before the counter and the fragment are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2/3", text(screen, R.id.tv_count));
        assertEquals(photos.get(1).getFilePath(), shown(screen));

        View photo = page(screen).getView().findViewById(R.id.iv_fragment_image);
        // The first tap on the photo hides both bars, and the second shows them again.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            down = SystemClock.uptimeMillis();
            touch(photo, down, MotionEvent.ACTION_DOWN, 100, 100);
            touch(photo, down, MotionEvent.ACTION_UP, 100, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(visibility, screen.findViewById(R.id.ll_top_image_detail).getVisibility());
            assertEquals(visibility, screen.findViewById(R.id.ll_bottom_image_detail).getVisibility());
        }
    }

    @Test
    public void shareOpensTheChooserWithThePhoto() throws Exception {
        photos(2, 1);
        ImageDetailActivity screen = open();
        screen.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent streams the file URI of the photo at index 1, the one the screen opened
        // on.
        assertEquals(Uri.fromFile(new File(photos.get(1).getFilePath())), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Waits for the bin to take the photo (it is written off the main thread). */
    private static void binned(Image photo) throws Exception {
        // The bin is written off the main thread, so the row's isRecycled column is polled until
        // it reads "1".
        waitFor(() -> "1".equals(column("isRecycled", photo.getSign())));
    }

    @Test
    public void deleteBinsThePhotoAndMovesOnUntilTheLastClosesTheScreen() throws Exception {
        photos(3, 1);
        ImageDetailActivity screen = open();
        // Trace: with three photos opened at index 1, the first delete leaves two photos and shows
        // photos[2] as "2/2"; that photo is then last, so the second delete falls back to
        // photos[0], "1/1".
        String[] expectedCount = {"2/2", "1/1"};
        String[] expectedShown = {photos.get(2).getFilePath(), photos.get(0).getFilePath()};
        // These are the indices into photos of the photo binned in each round, matching the traces
        // above.
        int[] deleted = {1, 2};
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.iv_delete_image).performClick();
            popup().findViewById(R.id.confirmButton).performClick();
            binned(photos.get(deleted[i]));
            assertEquals(expectedCount[i], text(screen, R.id.tv_count));
            assertEquals(expectedShown[i], shown(screen));
            assertFalse(screen.isFinishing());
        }
        // Cancel keeps the photo.
        screen.findViewById(R.id.iv_delete_image).performClick();
        popup().findViewById(R.id.cancleButton).performClick();
        // Cancel closes the popup and leaves the counter unchanged.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("1/1", text(screen, R.id.tv_count));

        screen.findViewById(R.id.iv_delete_image).performClick();
        popup().findViewById(R.id.confirmButton).performClick();
        binned(photos.get(0));
        // Deleting the only remaining photo finishes the screen, and binned photos drop out of the
        // Camera listing.
        assertTrue(screen.isFinishing());
        assertTrue(camera().isEmpty());
    }

    @Test
    public void collectAndUncollectFollowInTheCollectionAndTheMenu() throws Exception {
        photos(1, 0);
        ImageDetailActivity screen = open();
        // The collect item's text shows the photo's state: it reads as uncollected before the tap.
        TextView collect = (TextView) menu(screen, R.id.tv_collection_pic);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // Collecting sets the row's isCollected column to "1", and a new collection screen then
        // lists that one photo.
        assertEquals("1", column("isCollected", photos.get(0).getSign()));
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        GridView grid = (GridView) collection.findViewById(R.id.grid_photo_my_collection);
        assertEquals(1, grid.getAdapter().getCount());
        // Its tap opens the photo here again, with the collection's "list" extra.
        grid.performItemClick(null, 0, 0);
        // The intent the collection started is replayed to build a second detail screen, which
        // must show the same single photo.
        ImageDetailActivity fromCollection = Robolectric.buildActivity(ImageDetailActivity.class,
                shadowOf(collection).getNextStartedActivity()).setup().get();
        assertEquals("1/1", text(fromCollection, R.id.tv_count));
        assertEquals(photos.get(0).getFilePath(), shown(fromCollection));

        // Back on the first screen, the menu is opened again and now offers uncollecting.
        collect = (TextView) menu(screen, R.id.tv_collection_pic);
        assertEquals("取消收藏", collect.getText().toString());
        collect.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals("0", column("isCollected", photos.get(0).getSign()));
        collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // With nothing collected, a new collection screen shows its empty view, and the first
        // screen's menu is back to the collect text.
        assertEquals(View.VISIBLE, collection.findViewById(R.id.tv_empty_my_collection).getVisibility());
        assertEquals("收藏", ((TextView) menu(screen, R.id.tv_collection_pic)).getText().toString());
    }

    @Test
    public void detailsShowNameTimeSizesAndPath() throws Exception {
        photos(1, 0);
        ImageDetailActivity screen = open();
        menu(screen, R.id.tv_photo_details).performClick();
        View details = popup();
        File file = new File(photos.get(0).getFilePath());
        assertEquals("名称：p0.jpg", ((TextView) details.findViewById(R.id.tv_pic_name)).getText().toString());
        // The time line is T0 formatted as year, month and day.
        assertEquals("时间：2016-11-24", ((TextView) details.findViewById(R.id.tv_pic_time)).getText().toString());
        assertEquals("宽度：40像素", ((TextView) details.findViewById(R.id.tv_picture_width)).getText().toString());
        assertEquals("高度：30像素", ((TextView) details.findViewById(R.id.tv_picture_height)).getText().toString());
        // The size line is bytes over 1024 with two decimals, e.g. 2048 bytes gives "2.00KB".
        assertEquals("文件大小：" + new java.text.DecimalFormat("0.00").format(file.length() / 1024.0) + "KB",
                ((TextView) details.findViewById(R.id.tv_pic_file_size)).getText().toString());
        assertEquals("路径：" + file.getPath(), ((TextView) details.findViewById(R.id.tv_pic_file_path)).getText().toString());
    }

    @Test
    public void rotateMirrorAndCropOpenTheirScreensOnThePhoto() throws Exception {
        photos(2, 1);
        ImageDetailActivity screen = open();
        ImageView photo = (ImageView) page(screen).getView().findViewById(R.id.iv_fragment_image);
        // The menu is used only once the shown fragment's image view has a drawable.
        waitFor(() -> photo.getDrawable() != null);
        int[] items = {R.id.tv_rotate, R.id.tv_reversal, R.id.tv_cut};
        Class<?>[] screens = {ImageRotateActiivity.class, ImageReversalActivity.class, ImageCutActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu(screen, items[i]).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each edit screen gets the shown photo's path and its bucket, "Camera".
            assertEquals(photos.get(1).getFilePath(), intent.getStringExtra("filePath"));
            assertEquals("Camera", intent.getStringExtra("bucketName"));
            // left unedited, the screen closes and the photo here draws again
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().pause().stop().destroy();
            // The whole detail window is drawn into an off-screen bitmap after each teardown; any
            // exception while drawing fails the test.
            screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void michuanUploadsThePhotoAndSharesTheLink() throws Exception {
        photos(1, 0);
        ImageDetailActivity screen = open();
        View button = screen.findViewById(R.id.iv_michuan);
        View spinner = screen.findViewById(R.id.progressbar_image_detail);
        button.performClick();
        // While the upload runs, the button is disabled and the spinner shows.
        assertFalse(button.isClickable());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        final Intent[] chooser = new Intent[1];
        // This polls for the chooser; the one-element array lets the lambda keep the intent it
        // found.
        waitFor(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        BackendServer.Upload upload = null;
        // All uploads are scanned for kind "michuan", and the last match wins.
        for (BackendServer.Upload u : server.uploads.values()) {
            if ("michuan".equals(u.kind)) {
                upload = u;
            }
        }
        // fitted in 1000x1000 as the repository sends it
        assertEquals(Arrays.asList(1000, 750), Arrays.asList(upload.width, upload.height));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the public page built from the upload's id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(BackendServer.PUBLIC_HOST + "/pages/michuan/" + upload.id + ".html"));
        // Once the chooser has started, the button is enabled again and the spinner is gone.
        assertTrue(button.isClickable());
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void michuanWithoutNetworkToastsAndAFailedUploadGivesTheButtonBack() throws Exception {
        photos(1, 0);
        ImageDetailActivity screen = open();
        View button = screen.findViewById(R.id.iv_michuan);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The active network is saved here so it can be restored for the second half.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Resetting the toasts makes sure the toast checked next came from this click.
        ShadowToast.reset();
        button.performClick();
        assertEquals("网络异常,请检查网络状态", ShadowToast.getTextOfLatestToast());
        // Without a network, the click only toasts and never disables the button.
        assertTrue(button.isClickable());

        // Online, but the photo is gone: the upload fails.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Deleting the photo's file makes the upload fail; the button stays disabled until the
        // failure re-enables it.
        assertTrue(new File(photos.get(0).getFilePath()).delete());
        button.performClick();
        assertFalse(button.isClickable());
        waitFor(button::isClickable);
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar_image_detail).getVisibility());
        // After the failure, no chooser was started and no michuan upload was recorded.
        assertNull(shadowOf(screen).getNextStartedActivity());
        for (BackendServer.Upload u : server.uploads.values()) {
            assertFalse("michuan".equals(u.kind));
        }
    }

    /** Labels as recognition and the user left them in the photo's row. */
    private void labels(String sign, String network, String address, String custom) {
        SQLiteDatabase db = albumDb();
        ContentValues values = new ContentValues();
        values.put("networkLabel", network);
        values.put("imgDetailAddress", address);
        values.put("customLabel", custom);
        // The photo's row is matched by its sign and given the three label columns; the database
        // is closed after the update.
        db.update("album", values, "sign = ?", new String[]{sign});
        db.close();
    }

    private void add(String name) {
        // The latest dialog is the label input opened by the add button; the confirm button
        // submits the typed name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_content)).setText(name);
        dialog.findViewById(R.id.dialog_recommendation_confirm).performClick();
    }

    @Test
    public void labelsShowFromTheDbAndAreAddedAndDeletedHereAndOnTheServer() throws Exception {
        photos(1, 0);
        String sign = photos.get(0).getSign();
        labels(sign, "猫,草地", "北京", "旅行");
        ImageDetailActivity screen = open();
        // Chip order: two chips from the photo's time, then the address, the custom labels, and
        // the network labels split on commas.
        assertEquals(Arrays.asList("11月24日", "感恩节", "北京", "旅行", "猫", "草地"), chips(screen));

        screen.findViewById(R.id.iv_add_btn).performClick();
        // Each pair is an input and the toast it must raise, covering: empty, a comma, a reserved
        // text, nine characters over the limit of eight, and a duplicate of an existing label; the
        // dialog stays open after each.
        String[][] refused = {{"", "标签不能为空"}, {"a,b", "不能输入逗号"}, {"暂无标签", "不能输入此标签"},
                {"一二三四五六七八九", "标签长度不能多于8个字符"}, {"猫", "您已经添加过此标签"}};
        for (String[] r : refused) {
            add(r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // An accepted label closes the dialog, comes after the existing custom labels, and is
        // stored comma-joined in customLabel.
        add("海边");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("11月24日", "感恩节", "北京", "旅行", "海边", "猫", "草地"), chips(screen));
        assertEquals("旅行,海边", column("customLabel", sign));

        // Deleting a network label after confirming removes it from the row's networkLabel list.
        chip(screen, "猫", R.id.iv_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_confirm).performClick();
        assertEquals(Arrays.asList("11月24日", "感恩节", "北京", "旅行", "海边", "草地"), chips(screen));
        assertEquals("草地", column("networkLabel", sign));

        // Label edits reach the server asynchronously; the add is recorded first and the delete
        // second, each with the tag, the photo's sign as imgNo and the device id as uuid.
        waitFor(() -> server.labelEdits.size() == 2);
        String device = ((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).getDeviceId();
        BackendServer.LabelEdit added = server.labelEdits.get(0), removed = server.labelEdits.get(1);
        assertTrue(added.added);
        assertEquals(Arrays.asList("海边", sign, device), Arrays.asList(added.tag, added.imgNo, added.uuid));
        assertFalse(removed.added);
        assertEquals(Arrays.asList("猫", sign, device), Arrays.asList(removed.tag, removed.imgNo, removed.uuid));

        // with the location deleted, a new label still goes after the custom ones
        chip(screen, "北京", R.id.iv_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_confirm).performClick();
        screen.findViewById(R.id.iv_add_btn).performClick();
        add("沙滩");
        // The new label follows both custom labels, ahead of the network label.
        assertEquals(Arrays.asList("11月24日", "感恩节", "旅行", "海边", "沙滩", "草地"), chips(screen));
    }

    @Test
    public void tappingALabelOpensItsPhotos() throws Exception {
        photos(1, 0);
        labels(photos.get(0).getSign(), "猫", "北京", "旅行");
        ImageDetailActivity screen = open();
        // A network label opens LabelDetailsActivity, passes the name through its static
        // labelChinese field, and finishes the detail screen.
        chip(screen, "猫", R.id.tv_label).performClick();
        assertEquals(LabelDetailsActivity.class.getName(), started(screen));
        assertEquals("猫", LabelDetailsActivity.labelChinese);
        assertTrue(screen.isFinishing());

        // Custom, date and address chips open LabelSearchPicActivity through its static label
        // field; each round opens a new screen because the last one finished.
        for (String name : new String[]{"旅行", "11月24日", "北京"}) {
            screen = open();
            chip(screen, name, R.id.tv_label).performClick();
            assertEquals(LabelSearchPicActivity.class.getName(), started(screen));
            assertEquals(name, LabelSearchPicActivity.label);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void gamesMenuOpensTheJigsawAndTheListedFindTheGirlGame() throws Exception {
        photos(1, 0);
        ImageDetailActivity screen = open();
        screen.findViewById(R.id.iv_relaxation).performClick();
        View games = popup();
        // The zhaonimei entry becomes visible asynchronously, so this waits for it before using
        // the popup.
        waitFor(() -> games.findViewById(R.id.iv_zhaonimei).getVisibility() == View.VISIBLE);
        games.findViewById(R.id.iv_pinpinle).performClick();
        Intent jigsaw = shadowOf(screen).getNextStartedActivity();
        assertEquals(JigsawActivity.class.getName(), jigsaw.getComponent().getClassName());
        // The jigsaw gets the shown photo's path in its "imageUrl" extra.
        assertEquals(photos.get(0).getFilePath(), jigsaw.getStringExtra("imageUrl"));

        screen.findViewById(R.id.iv_relaxation).performClick();
        // The captured games view is used again, so this relies on the menu reusing the same popup
        // content.
        games.findViewById(R.id.iv_zhaonimei).performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameZhaoNiMeiActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(photos.get(0).getFilePath(), game.getStringExtra("imageUrl"));
    }

    @Test
    public void guidesShowOnTheFirstDetailViewOnly() throws Exception {
        photos(1, 0);
        ImageDetailActivity screen = open();
        View michuanGuide = screen.findViewById(R.id.michuan_guide);
        View labelGuide = screen.findViewById(R.id.image_label_guide);
        // On the first open, both guides show over the screen, and each hides when tapped.
        assertEquals(View.VISIBLE, labelGuide.getVisibility());
        assertEquals(View.VISIBLE, michuanGuide.getVisibility());
        labelGuide.performClick();
        michuanGuide.performClick();
        assertEquals(View.GONE, labelGuide.getVisibility());
        assertEquals(View.GONE, michuanGuide.getVisibility());

        // A second open shows neither guide, because dismissing them stored "imageDetailGuide" as
        // true in the shared preferences.
        screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.image_label_guide).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.michuan_guide).getVisibility());
        assertTrue(CommonUtil.getSP(app).getBoolean("imageDetailGuide", false));
    }
}
