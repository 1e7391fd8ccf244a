/*
 * Shows each photo fragment alone in a plain FragmentActivity under Robolectric with native
 * graphics, backed by a fake backend server and the device's media store. The cloud and local
 * timelines group photos into dated rows, newest date first, and filter them through a label
 * popup. The bucket grids open detail and delete screens and react to a broadcast on the TABS
 * action, whose "flag" extra picks the kind of change. The upload service sends new rows and saves
 * the labels it gets back. Tests share static state on MainActivity and Urls, set just before the
 * broadcast or resume that reads it, and the helpers below build photos, backend uploads and
 * broadcasts and read the album database.
 */
package com.raldetix.ttalbum.fragment;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.ImageDeleteActivity;
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.activity.MainActivity;
import com.raldetix.ttalbum.activity.UploadService;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.model.DateCloudPhotos;
import com.raldetix.ttalbum.model.DatePhotos;
import com.raldetix.ttalbum.model.ImageBucket;
import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.util.AlbumHelper;
import com.raldetix.ttalbum.util.CommonUtil;
import com.raldetix.ttalbum.util.PhotographReceiver;
import com.raldetix.ttalbum.util.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import host.BackendServer;

import static com.raldetix.ttalbum.Device.albumDb;
import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.backend;
import static com.raldetix.ttalbum.Device.column;
import static com.raldetix.ttalbum.Device.photo;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo fragments no screen hosts now, each shown in a plain FragmentActivity (issue I). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFragmentsJobsTest {

    /**
     * Broadcast action the bucket grids listen on; refresh sends every broadcast with it.
     */
    private static final String TABS = "com.raldetix.ttalbum.fragment";
    /** The buckets of WeiboFragment, WeiXinFragment and ScreenShotFragment, and a folder of each. */
    private static final String[] BUCKETS = {"weibo", "WeiXin", "Screenshots"};
    /**
     * FOLDERS[i] is a folder whose photos land in bucket BUCKETS[i]; both arrays line up index by
     * index with the pages arrays in the grid tests.
     */
    private static final String[] FOLDERS = {"sina/weibo", "tencent/MicroMsg/WeiXin", "Pictures/Screenshots"};

    // ---- 1. cloud timeline ----

    @Test
    public void cloudTimelineShowsTheBackendsPhotosByDateWithLabelsAndFilters() throws Exception {
        // Cleared first so the timeline holds only the three photos recognised below.
        BackendServer server = freshBackend();
        // p1 and p2 share a date and form one group of two; p3 on the day before forms a group of
        // one.
        recognised(server, "p1", "2016-05-02", "红色");
        recognised(server, "p2", "2016-05-02", "蓝色");
        recognised(server, "p3", "2016-05-01", "红色");
        // A label the backend reports as added to p3; the fragment writes it into the cloud table,
        // which arrives asynchronously and is polled below.
        BackendServer.LabelEdit edit = new BackendServer.LabelEdit();
        edit.added = true;
        edit.tag = "风景";
        edit.imgNo = "p3";
        server.labelEdits.add(edit);

        FragmentActivity activity = show(new CloudPhotoFragment());
        ListView list = (ListView) activity.findViewById(R.id.lv_photo);
        waitFor(() -> "风景".equals(cloudLabel("p3")));

        // Groups read "date:count", newest date first: 2016-05-02 with p1 and p2, then 2016-05-01
        // with p3.
        assertEquals(Arrays.asList("2016-05-02:2", "2016-05-01:1"), cloudGroups(list.getAdapter()));
        assertEquals("红色", cloudLabel("p1"));
        assertEquals("蓝色", cloudLabel("p2"));

        TextView empty = (TextView) activity.findViewById(R.id.tv_empty);
        // The label added to p3 keeps only p3's group.
        tab(activity, "风景");
        assertEquals(Collections.singletonList("2016-05-01:1"), cloudGroups(list.getAdapter()));
        // A label no photo has hides the list and shows the empty text.
        tab(activity, "建筑");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The "全部" tab brings back both groups and hides the empty text again.
        tab(activity, "全部");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The "关闭" tab closes the popup; tab itself already checked that it was showing.
        PopupWindow popup = tab(activity, "关闭");
        assertFalse(popup.isShowing());
    }

    // ---- 2. local timeline ----

    @Test
    public void localTimelineGroupsTheDevicesPhotosNewestFirstStoresThemAndFollowsNewOnes() throws Exception {
        backend();
        // a falls on May 1, and b and c on May 3 in two different folders, so the timeline merges
        // buckets into "2016-05-03:2".
        File a = shot("DCIM/Camera", "a.jpg", day(1));
        File b = shot("DCIM/Camera", "b.jpg", day(3));
        File c = shot("tencent/MicroMsg/WeiXin", "c.jpg", day(3));

        LocalPhotoFragment fragment = new LocalPhotoFragment();
        FragmentActivity activity = show(fragment);
        ListView list = (ListView) activity.findViewById(R.id.lv_photo);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(Arrays.asList("2016-05-03:2", "2016-05-01:1"), localGroups(list.getAdapter()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_local_fragment).getVisibility());
        for (File f : Arrays.asList(a, b, c)) {
            // Each photo is stored under the MD5 of its path, with its path and isUpLoad "0".
            assertEquals(f.getPath(), column("filePath", CommonUtil.getMD5(f.getPath())));
            assertEquals("0", column("isUpLoad", CommonUtil.getMD5(f.getPath())));
        }
        // Storing new photos starts UploadService.
        assertEquals(new ComponentName(activity, UploadService.class), shadowOf(activity).getNextStartedService().getComponent());

        // the camera takes a new photo: the media change refreshes the list, and the refresh keeps no query open
        shot("DCIM/Camera", "d.jpg", day(4));
        // A fourth photo on May 4 adds a third group, so the adapter count reaching 3 means the
        // media change was followed.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("2016-05-04:1", "2016-05-03:2", "2016-05-01:1"), localGroups(list.getAdapter()));
        // stillOpen lists where unclosed cursors were opened; none may name LocalPhotoFragment.
        assertFalse(stillOpen().contains(LocalPhotoFragment.class.getName()));

        // a label the user gave photo a earlier
        ContentValues label = new ContentValues();
        // Labels are stored comma-terminated, the same shape the upload test expects in
        // networkLabel.
        label.put("allLabel", "风景,");
        // Written straight into the album table, so the filter must read labels from the database
        // rather than from memory.
        albumDb().update("album", label, "filePath=?", new String[]{a.getPath()});
        TextView empty = (TextView) activity.findViewById(R.id.tv_empty);
        tab(activity, "风景");
        assertEquals(Collections.singletonList("2016-05-01:1"), localGroups(list.getAdapter()));
        tab(activity, "建筑");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        tab(activity, "全部");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // All three date groups return under "全部".
        assertEquals(3, list.getAdapter().getCount());

        // the page's view is made again: one watcher still follows the new photos
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        ListView again = (ListView) activity.findViewById(R.id.lv_photo);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(1, photoWatchers());
    }

    @Test
    public void localTimelineWithoutPhotosShowsTheEmptyTextAndStartsNoUpload() throws Exception {
        backend();
        FragmentActivity activity = show(new LocalPhotoFragment());
        ListView list = (ListView) activity.findViewById(R.id.lv_photo);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        // With no photos there is nothing to upload, so no service is started.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void localTimelineRefreshedOnResumeAndForANewPhotoAtOnceShowsEachPhotoOnce() throws Exception {
        backend();
        // i % 10 spreads the 30 photos over May 1 to 10, three per day, giving 10 groups.
        for (int i = 0; i < 30; i++) {
            shot("DCIM/Camera", "p" + i + ".jpg", day(1 + i % 10));
        }
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocalPhotoFragment()).commitNow();
        // The first load starts one upload.
        waitFor(() -> shadowOf(activity).getAllStartedServices().size() == 1);

        // in the detail screen a photo is collected (a refresh on return) while the camera takes one
        controller.pause();
        // Setting the refresh flag while paused, with a new photo arriving as well, gives two
        // refresh triggers on resume; services reaching 3 means both ran.
        Urls.isRefresh = true;
        shot("DCIM/Camera", "new.jpg", day(11));
        controller.resume();
        waitFor(() -> shadowOf(activity).getAllStartedServices().size() == 3);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_photo)).getAdapter();
        int shown = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            shown += ((DatePhotos) adapter.getItem(i)).getPhotos().size();
        }
        // 11 groups (days 1 to 10 plus day 11) holding 31 photos: 30 plus the new one, each shown
        // once despite the two refreshes.
        assertEquals(11, adapter.getCount());
        assertEquals(31, shown);
    }

    // ---- 3. bucket grids ----

    @Test
    public void bucketGridShowsItsPhotosOpensThemAndFollowsTheRefreshBroadcast() throws Exception {
        shot("tencent/MicroMsg/WeiXin", "w1.jpg", day(1));
        shot("tencent/MicroMsg/WeiXin", "w2.jpg", day(2));
        shot("tencent/MicroMsg/WeiXin", "w3.jpg", day(3));
        // The fragment gets this very list, so changes it makes, such as the collected flag, are
        // seen through photos.
        List<PhotoModel> photos = bucket("WeiXin");
        FragmentActivity activity = show(new WeiXinFragment(photos));
        GridView grid = (GridView) activity.findViewById(R.id.gridview_camera);
        TextView empty = (TextView) activity.findViewById(R.id.tv_empty_camera);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());

        // A tap at position 1 opens the detail screen with index 1 and the whole list.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index", -1));
        assertEquals(photos, detail.getSerializableExtra("photoList"));

        // The long-click listener is called directly; the delete screen gets the bucket name and
        // the index.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDeleteActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals("WeiXin", delete.getStringExtra("bucketName"));
        assertEquals(2, delete.getIntExtra("index", -1));

        // 1: collected in the detail screen
        String p1 = photos.get(0).getFilePath();
        // Flag 1 with isCollected 1 marks the photo whose path is in filePathList as collected.
        MainActivity.filePathList.add(p1);
        refresh(activity, "WeiXin", 1, 1);
        assertEquals(1, photos.get(0).getIsCollected());
        // other buckets' broadcasts are not for it
        MainActivity.filePathList.add(p1);
        // A broadcast for another bucket leaves this grid at 3 and leaves filePathList for the
        // WeiXin flag 0 below.
        refresh(activity, "weibo", 0, -1);
        assertEquals(3, grid.getAdapter().getCount());
        // 0: deleted in the detail screen
        refresh(activity, "WeiXin", 0, -1);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(MainActivity.filePathList.isEmpty());
        // 4: deleted in the mixed delete screen
        MainActivity.filePathWeixinList.add(photos.get(0).getFilePath());
        // Flag 4 removes the paths in filePathWeixinList: 2 to 1.
        refresh(activity, "WeiXin", 4, -1);
        assertEquals(1, grid.getAdapter().getCount());
        // 3: an edited copy saved: reloaded from the media store, stored and uploaded
        File edited = shot("tencent/MicroMsg/WeiXin", "w4.jpg", day(4));
        // Flag 3 reloads the whole bucket from the media store; the two photos removed only from
        // the grid come back with w4, so the count is 4.
        refresh(activity, "WeiXin", 3, -1);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(edited.getPath(), column("filePath", CommonUtil.getMD5(edited.getPath())));
        assertEquals(UploadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // After the reload, the shared static list for this bucket equals the fragment's list.
        assertEquals(photos, MainActivity.weixinList);
    }

    @Test
    public void weiboAndScreenshotGridsShowTheEmptyTextOrOpenTheirBucket() throws Exception {
        // An empty list shows the empty text and hides the progress bar.
        FragmentActivity activity = show(new WeiboFragment(new ArrayList<PhotoModel>()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_camera).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_fragment_camera).getVisibility());

        shot("Pictures/Screenshots", "s.jpg", day(1));
        FragmentActivity shots = show(new ScreenShotFragment(bucket("Screenshots")));
        GridView grid = (GridView) shots.findViewById(R.id.gridview_camera);
        assertEquals(1, grid.getAdapter().getCount());
        // The long click passes this grid's own bucket name to the delete screen.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals("Screenshots", shadowOf(shots).getNextStartedActivity().getStringExtra("bucketName"));
    }

    @Test
    public void bucketGridsStartedEmptyShowAndOpenThePhotosAReloadBrings() throws Exception {
        Fragment[] pages = {new WeiboFragment(new ArrayList<PhotoModel>()), new WeiXinFragment(new ArrayList<PhotoModel>()),
                new ScreenShotFragment(new ArrayList<PhotoModel>())};
        for (int i = 0; i < pages.length; i++) {
            FragmentActivity activity = show(pages[i]);
            GridView grid = (GridView) activity.findViewById(R.id.gridview_camera);
            // a photo of another screen deleted in the detail screen, one collected there, and a mixed delete
            MainActivity.filePathList.add("/sdcard/gone.jpg");
            refresh(activity, BUCKETS[i], 0, -1);
            MainActivity.filePathList.add("/sdcard/kept.jpg");
            refresh(activity, BUCKETS[i], 1, 1);
            refresh(activity, BUCKETS[i], 4, -1);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_camera).getVisibility());

            // A photo in the page's own folder, then flag 2, makes the grid show it, and a tap
            // must open the detail screen.
            shot(FOLDERS[i], "new.jpg", day(1));
            refresh(activity, BUCKETS[i], 2, -1);
            assertEquals(1, grid.getAdapter().getCount());
            grid.performItemClick(null, 0, 0);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            // A missing intent is compared as null rather than failing on getComponent; BUCKETS[i]
            // names the failing page.
            assertEquals(BUCKETS[i], ImageDetailActivity.class.getName(), detail == null ? null : detail.getComponent().getClassName());
        }
    }

    @Test
    public void bucketGridsMadeAgainWhilePagingReactOnceToARefresh() throws Exception {
        for (String folder : FOLDERS) {
            // One photo per folder so each grid starts with content.
            shot(folder, "a.jpg", day(1));
        }
        Fragment[] pages = {new WeiboFragment(bucket(BUCKETS[0])), new WeiXinFragment(bucket(BUCKETS[1])),
                new ScreenShotFragment(bucket(BUCKETS[2]))};
        for (int i = 0; i < pages.length; i++) {
            FragmentActivity activity = show(pages[i]);
            // the pager drops the page's view and makes it again
            activity.getSupportFragmentManager().beginTransaction().detach(pages[i]).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(pages[i]).commitNow();

            // 3: an edited copy saved: reloaded, stored and uploaded once
            shadowOf(activity).clearStartedServices();
            refresh(activity, BUCKETS[i], 3, -1);
            assertEquals(BUCKETS[i], 1, shadowOf(activity).getAllStartedServices().size());
        }
    }

    // ---- 4. upload service ----

    @Test
    public void uploadServiceSendsTheNewPhotosAndSavesTheirLabels() throws Exception {
        BackendServer server = freshBackend();
        File red = shot("DCIM/Camera", "red.jpg", day(1));
        // Three bytes that are no image, stored beside the real photo.
        File broken = new File(red.getParentFile(), "broken.jpg");
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // Both rows go in through the Dao before the service runs, each built by model with
        // isUpLoad 0.
        new Dao(RuntimeEnvironment.getApplication()).insert(Arrays.asList(model(red), model(broken)));

        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        // Polls the static upload flag until the service run has finished.
        waitFor(() -> !MainActivity.isUpLoading);

        String sign = CommonUtil.getMD5(red.getPath());
        assertEquals("1", column("isUpLoad", sign));
        assertTrue(column("allLabel", sign).contains("红色"));
        // networkLabel holds the backend's label with a trailing comma, and allLabel contains it
        // too.
        assertEquals("红色,", column("networkLabel", sign));
        // The server received only the real photo, keyed by its sign.
        assertEquals(Collections.singleton(sign), server.photos.keySet());
        // a file that is no image is not sent and stays not uploaded
        assertEquals("0", column("isUpLoad", CommonUtil.getMD5(broken.getPath())));
    }

    // ---- helpers ----

    private static FragmentActivity show(Fragment fragment) {
        // Runs the activity through setup, adds the fragment synchronously, then idles the main
        // looper so work the fragment posted runs before the test reads views.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static BackendServer freshBackend() throws Exception {
        BackendServer server = backend();
        // Clearing the shared server's maps drops photos, uploads and label edits left by earlier
        // tests.
        server.photos.clear();
        server.uploads.clear();
        server.labelEdits.clear();
        return server;
    }

    /** A photo the backend has recognised, with its labels. */
    private static void recognised(BackendServer server, String photoNo, String date, String label) {
        // An 8x8 bitmap compressed to PNG supplies real image bytes for the upload entry.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        BackendServer.Upload u = new BackendServer.Upload();
        u.id = photoNo;
        u.kind = "photo";
        u.extension = "png";
        u.bytes = png.toByteArray();
        u.width = u.height = 8;
        u.tagSons = new ArrayList<>(Collections.singletonList(label));
        // tagOne is a separate copy holding the same single label as tagSons.
        u.tagOne = new ArrayList<>(u.tagSons);
        u.photoNo = photoNo;
        u.date = date;
        // Stored in both maps: under uploads by id and under photos by photo number, the same
        // string here.
        server.uploads.put(u.id, u);
        server.photos.put(photoNo, u);
    }

    private static File shot(String folder, String name, long modified) throws Exception {
        // Unlike the domain tests, these photos are red.
        File file = photo(folder, name, Color.RED, modified);
        announce(file);
        return file;
    }

    /** Noon of 2016-05-<n>, local time. */
    private static long day(int n) {
        // clear() zeroes every field, so seconds and milliseconds are 0 and day(3) is exactly noon
        // of 2016-05-03, which the timelines group as "2016-05-03".
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2016, Calendar.MAY, n, 12, 0);
        return c.getTimeInMillis();
    }

    private static List<PhotoModel> bucket(String name) {
        // Initialises the shared AlbumHelper and returns the named bucket's list, or a new empty
        // list when no bucket has that name.
        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(RuntimeEnvironment.getApplication());
        for (ImageBucket b : helper.getImagesBucketList(true)) {
            if (name.equals(b.bucketName)) {
                return b.imageList;
            }
        }
        return new ArrayList<>();
    }

    private static PhotoModel model(File file) throws Exception {
        PhotoModel m = new PhotoModel();
        m.setPhotoName(file.getName());
        m.setFilePath(file.getPath());
        m.setSign(CommonUtil.getMD5(file.getPath()));
        // A fixed creation date and address; isUpLoad 0 is the not-uploaded value that the broken
        // file's row must still hold after the run.
        m.setCreateTime("2016-05-01");
        m.setImgAddress("0.0,0.0");
        m.setIsUpLoad(0);
        return m;
    }

    /** How many PhotographReceivers watch the media store's images. */
    private static long photoWatchers() {
        // Counts observers on the images URI whose class is nested in PhotographReceiver, so
        // watchers from other classes are ignored.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).stream()
                .filter(o -> o.getClass().getEnclosingClass() == PhotographReceiver.class).count();
    }

    /** Where each cursor (and the like) still open, or dropped unclosed, was opened. */
    private static String stillOpen() {
        StringBuilder sites = new StringBuilder();
        // Each CloseGuard error carries the stack of the place the resource was opened, so a class
        // name in this text points to its opening site.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            sites.append(Log.getStackTraceString(open));
        }
        return sites.toString();
    }

    private static void refresh(FragmentActivity activity, String bucketName, int flag, int isCollected) {
        Intent intent = new Intent(TABS);
        intent.putExtra("bucketName", bucketName);
        intent.putExtra("flag", flag);
        // isCollected is -1 in callers whenever the flag is not the collect case.
        intent.putExtra("isCollected", isCollected);
        activity.sendBroadcast(intent);
        // Idling runs the registered receivers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the label popup and taps the tab with this text; returns the popup. */
    private static PopupWindow tab(FragmentActivity activity, String text) {
        // The iv_showAll view opens the label popup, which is then taken as the latest popup
        // shown.
        activity.findViewById(R.id.iv_showAll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each tab view is built fresh through the adapter to read its text, then the matching
            // position is clicked.
            View item = grid.getAdapter().getView(i, null, grid);
            if (text.equals(((TextView) item.findViewById(R.id.tv_tab)).getText().toString())) {
                grid.performItemClick(item, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return popup;
            }
        }
        // No tab with that text fails the test.
        throw new AssertionError("no tab " + text);
    }

    private static List<String> cloudGroups(ListAdapter adapter) {
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            DateCloudPhotos g = (DateCloudPhotos) adapter.getItem(i);
            // Each group becomes "date:count", the form the timeline assertions compare.
            groups.add(g.getDate() + ":" + g.getPhotos().size());
        }
        return groups;
    }

    private static List<String> localGroups(ListAdapter adapter) {
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            DatePhotos g = (DatePhotos) adapter.getItem(i);
            groups.add(g.getDate() + ":" + g.getPhotos().size());
        }
        return groups;
    }

    private static String cloudLabel(String photoNo) {
        SQLiteDatabase db = albumDb();
        // Yields null when the cloud table has no row for that sign.
        try (Cursor c = db.rawQuery("select label from cloud where sign = ?", new String[]{photoNo})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }
}
