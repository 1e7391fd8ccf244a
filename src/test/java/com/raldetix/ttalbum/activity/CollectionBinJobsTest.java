/*
 * Runs the collection, multi-select delete and recycle bin screens against the real photo store
 * and album database. camera() writes three dated photos, announces them to the media store and
 * waits until the repository lists them. Helpers run interactors to completion with result(), mark
 * rows collected or binned the way the screens do, and read album columns by each photo's sign.
 * The tests follow intents from screen to screen, confirm through popup windows, and check
 * adapters, database columns, files on disk and the server's deletedPhotos list. Work that
 * finishes on background threads is awaited with waitFor.
 */
package com.raldetix.ttalbum.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.data.resolver.provider.ImageProvider;
import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.interactor.DustbinImages;
import com.raldetix.ttalbum.domain.interactor.GetImageListWithBucketName;
import com.raldetix.ttalbum.domain.interactor.InvalidMemImageDataStore;
import com.raldetix.ttalbum.model.PhotoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue H, jobs 4-6: the collection, multi-select delete and the recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class CollectionBinJobsTest {

    /**
     * A fixed base time in milliseconds. Photo i is stamped T0 + i × 86400000 (one day), so a is
     * at T0, b one day later and c two days later, which makes c the newest.
     */
    private static final long T0 = 1480000000000L;

    /** Camera photos a, b, c a day apart (c newest), once the store and the DB hold them. */
    private File[] camera() throws Exception {
        // the photo store watches the media store from a background thread and scans it once at
        // start: let it be watching and done with that scan, so that the new photos are not missed
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(ImageProvider.URI).isEmpty());
        bucket("Camera");
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            // ('a' + i) cast to char gives the names a.jpg, b.jpg and c.jpg. All three are the
            // same blue image and differ only in name and time.
            files[i] = photo("DCIM/Camera", (char) ('a' + i) + ".jpg", Color.BLUE, T0 + i * 86400000L);
            announce(files[i]);
        }
        // Announcing only notifies the store, so the method returns only once all three are
        // listed.
        waitFor(() -> bucket("Camera").size() == 3);
        return files;
    }

    private static List<Image> images(String name) throws Exception {
        // result() runs the interactor and hands back the list it emits, so callers get the
        // bucket's current images synchronously.
        return result(new GetImageListWithBucketName(Schedulers.computation(), AndroidSchedulers.mainThread(),
                PhotoDataRepository.getInstance(), name, 0));
    }

    /**
     * Paths come back in the repository's order, newest first. Tests rely on this: index 0 of
     * Camera is c, then b, then a.
     */
    private static List<String> bucket(String name) throws Exception {
        List<String> paths = new ArrayList<>();
        for (Image image : images(name)) {
            paths.add(image.getFilePath());
        }
        return paths;
    }

    private static String sign(File file) {
        // A linear scan of every DAO row by file path. It returns null once the row is gone, so
        // callers that need a sign after deletion must read it beforehand.
        for (PhotoModel model : new Dao(RuntimeEnvironment.getApplication()).query()) {
            if (model.getFilePath().equals(file.getPath())) {
                return model.getSign();
            }
        }
        return null;
    }

    /** Collects as ImageDetailActivity's collect toggle does. */
    private static void collect(File file) {
        // Only the path and the flag are set, because updateCollectionByFilePath finds the row by
        // file path.
        PhotoModel model = new PhotoModel();
        model.setFilePath(file.getPath());
        model.setIsCollected(1);
        new Dao(RuntimeEnvironment.getApplication()).updateCollectionByFilePath(model);
    }

    /** Bins the photos as the main grid and the detail screen do, then opens the bin once it lists them. */
    private static MyRecycleBinActivity bin(List<Image> images) throws Exception {
        for (Image image : images) {
            // The flag is set on the Image objects themselves, because DustbinImages receives
            // these objects. The trampoline scheduler runs the job on the calling thread.
            image.setIsRecycled(1);
        }
        result(new DustbinImages(Schedulers.trampoline(), AndroidSchedulers.mainThread(), PhotoDataRepository.getInstance(), images));
        return openBin();
    }

    /** Opens the bin and waits until it lists its photos. */
    private static MyRecycleBinActivity openBin() throws Exception {
        MyRecycleBinActivity bin = Robolectric.buildActivity(MyRecycleBinActivity.class).setup().get();
        // The bin hides its progress bar when loading ends, so GONE is the sign that the grid is
        // filled.
        waitFor(() -> bin.findViewById(R.id.progressbar_my_recycle_bin).getVisibility() == View.GONE);
        return bin;
    }

    private static PopupWindow popup() {
        // Returns the most recent popup shown in the application, or null if none has been shown.
        // Tests use assertNull and assertSame on it to prove that no new confirmation appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View cell(GridView grid, int position) {
        // Builds a fresh cell from the adapter with no recycled view. Clicking it runs the
        // listener the adapter attaches, even though the view is not the one inside the grid.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void collectionShowsCollectedNewestFirstOpensDetailAndDeleteAndReloadsAfterAToggle() throws Exception {
        File[] files = camera();
        collect(files[0]);
        collect(files[2]);
        ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        MyCollectionActivity collection = controller.get();
        GridView grid = (GridView) collection.findViewById(R.id.grid_photo_my_collection);
        // Only a and c were collected, so two cells show and the empty text is hidden.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, collection.findViewById(R.id.tv_empty_my_collection).getVisibility());

        grid.performItemClick(cell(grid, 0), 0, 0);
        Intent detail = shadowOf(collection).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("file://" + files[2].getPath(), detail.getStringExtra("path"));
        assertEquals(sign(files[2]), detail.getStringExtra("uuid"));
        List<?> shown = (List<?>) detail.getSerializableExtra("list");
        assertEquals(files[0].getPath(), ((PhotoModel) shown.get(1)).getFilePath());

        // A long press opens the delete screen for the collection's mixed bucket name, not for a
        // single album.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, 1), 1, 1);
        Intent delete = shadowOf(collection).getNextStartedActivity();
        assertEquals(ImageDeleteActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals("mixedBucketName", delete.getStringExtra("bucketName"));

        // un-collect the newest one in the detail screen's menu, then come back
        controller.pause().stop();
        // The detail screen is built from the intent the collection started, so it shows the same
        // photo and list.
        ImageDetailActivity details = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        click(details, R.id.iv_add_more);
        TextView toggle = (TextView) popup().getContentView().findViewById(R.id.tv_collection_pic);
        // The popup offers to un-collect because c is collected, and clicking it writes
        // isCollected 0 at once.
        assertEquals("取消收藏", toggle.getText().toString());
        toggle.performClick();
        assertEquals("0", column("isCollected", sign(files[2])));
        details.finish();
        // Restarting the collection reloads its data. Afterwards only a is left in the grid.
        controller.restart().resume();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(files[0].getPath(), ((PhotoModel) grid.getAdapter().getItem(0)).getFilePath());
    }

    @Test
    public void anEmptyCollectionShowsTheEmptyText() {
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertEquals(View.VISIBLE, collection.findViewById(R.id.tv_empty_my_collection).getVisibility());
        // An empty collection sets no adapter at all, rather than an empty one, and shows the
        // empty text.
        assertNull(((GridView) collection.findViewById(R.id.grid_photo_my_collection)).getAdapter());
    }

    @Test
    public void multiSelectDeleteBinsTheCheckedPhotosAndClosesWhenNoneAreLeft() throws Exception {
        File[] files = camera();
        for (File file : files) {
            collect(file);
        }
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        GridView collected = (GridView) collection.findViewById(R.id.grid_photo_my_collection);
        collected.getOnItemLongClickListener().onItemLongClick(collected, cell(collected, 1), 1, 1);
        ImageDeleteActivity delete = Robolectric.buildActivity(ImageDeleteActivity.class, shadowOf(collection).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) delete.findViewById(R.id.gridview_image_remove);
        // The long-pressed cell (position 1, b) arrives already checked, so the count starts at 1.
        assertTrue(((PhotoModel) grid.getAdapter().getItem(1)).isImagechecked());
        assertEquals("已选择1张", text(delete, R.id.tv_select_num));

        // Select-all works as a toggle: the first click checks all three, the second unchecks them
        // all.
        click(delete, R.id.tv_select_all);
        assertEquals("已选择3张", text(delete, R.id.tv_select_num));
        assertTrue(((PhotoModel) grid.getAdapter().getItem(0)).isImagechecked());
        click(delete, R.id.tv_select_all);
        assertEquals("已选择0张", text(delete, R.id.tv_select_num));
        assertFalse(((PhotoModel) grid.getAdapter().getItem(1)).isImagechecked());
        // Deleting with nothing checked shows no confirmation popup.
        click(delete, R.id.iv_delete_pic);
        assertNull(popup());

        cell(grid, 0).performClick();
        cell(grid, 2).performClick();
        assertEquals("已选择2张", text(delete, R.id.tv_select_num));
        click(delete, R.id.iv_delete_pic);
        // Nothing is binned before confirming. The popup alone changes no rows.
        assertEquals("0", column("isRecycled", sign(files[0])));
        popup().getContentView().findViewById(R.id.confirmButton).performClick();
        assertEquals("已选择0张", text(delete, R.id.tv_select_num));
        // After confirming, the checked photos c and a leave the grid and the count resets. Only b
        // is left.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("1", column("isRecycled", sign(files[2])));
        assertEquals("1", column("isRecycled", sign(files[0])));
        // The static flag tells the collection screen to reload when it is shown again.
        assertTrue(MyCollectionActivity.isRefreshCollection);
        MyRecycleBinActivity bin = Robolectric.buildActivity(MyRecycleBinActivity.class).setup().get();
        // The bin loads its list asynchronously, so the test waits until both binned photos are
        // there.
        waitFor(() -> ((GridView) bin.findViewById(R.id.gridview_my_recycle_bin)).getCount() == 2);
        assertEquals(Arrays.asList(files[1].getPath()), bucket("Camera"));

        // the count is reset too: nothing checked, no confirmation
        PopupWindow confirmed = popup();
        click(delete, R.id.iv_delete_pic);
        // With the count at 0 a new delete click shows no popup, so the latest popup is still the
        // old, confirmed one.
        assertSame(confirmed, popup());

        cell(grid, 0).performClick();
        click(delete, R.id.iv_delete_pic);
        popup().getContentView().findViewById(R.id.confirmButton).performClick();
        // Deleting the last photo finishes the screen, since nothing is left to choose from.
        assertTrue(delete.isFinishing());
        assertEquals("1", column("isRecycled", sign(files[1])));
    }

    @Test
    public void recycleBinShowsDaysLeftAndItsDetailScreenRestoresOrDeletes() throws Exception {
        BackendServer server = backend();
        File[] files = camera();
        // subList(0, 2) bins c and b, the two newest photos.
        MyRecycleBinActivity bin = bin(images("Camera").subList(0, 2));
        GridView grid = (GridView) bin.findViewById(R.id.gridview_my_recycle_bin);
        assertEquals(2, grid.getAdapter().getCount());
        // A photo binned just now shows 30 days left.
        assertEquals("30天", ((TextView) cell(grid, 1).findViewById(R.id.tv_remain_time)).getText().toString());

        grid.performItemClick(cell(grid, 0), 0, 0);
        // The bin starts details for a result, so the path travels in the intent, and position 0
        // is c.
        Intent open = shadowOf(bin).getNextStartedActivityForResult().intent;
        assertEquals(files[2].getPath(), open.getStringExtra("path"));
        MyRecycleDetailsActivity details = Robolectric.buildActivity(MyRecycleDetailsActivity.class, open).setup().get();
        click(details, R.id.iv_restore_image);
        assertTrue(details.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the result is
        // handed to the bin here.
        shadowOf(bin).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());
        waitFor(() -> bucket("Camera").size() == 2);
        // The restored c comes back at the top of Camera, and its row is marked as not recycled.
        assertEquals(files[2].getPath(), bucket("Camera").get(0));
        assertEquals("0", column("isRecycled", sign(files[2])));

        grid.performItemClick(cell(grid, 0), 0, 0);
        open = shadowOf(bin).getNextStartedActivityForResult().intent;
        details = Robolectric.buildActivity(MyRecycleDetailsActivity.class, open).setup().get();
        // Read now, because once the row is deleted sign() finds nothing and returns null.
        String binned = sign(files[1]);
        click(details, R.id.iv_delete_image);
        popup().getContentView().findViewById(R.id.confirmButton).performClick();
        shadowOf(bin).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        waitFor(() -> !files[1].exists());
        waitFor(() -> server.deletedPhotos.contains(binned));
        // the server is told before the bin drops the row
        waitFor(() -> column("isRecycled", binned) == null);
        assertEquals(View.VISIBLE, bin.findViewById(R.id.tv_empty_my_recycle_bin).getVisibility());
        // The bin is empty again, and Camera still holds c and a.
        assertEquals(Arrays.asList(files[2].getPath(), files[0].getPath()), bucket("Camera"));
    }

    @Test
    public void photosPastTheirThirtyDaysLeaveTheBinTheDeviceAndTheServer() throws Exception {
        BackendServer server = backend();
        File[] files = camera();
        bin(images("Camera").subList(0, 2));
        // c went into the bin 31 days ago; the store reads it again, as on a later start
        String expired = sign(files[2]);
        SQLiteDatabase db = albumDb();
        // 31 × 86400000 = 2,678,400,000 ms is more than Integer.MAX_VALUE. The L suffix keeps the
        // product in long arithmetic, so the time is really 31 days back.
        db.execSQL("update album set intoRecycleBinTime = ? where sign = ?", new Object[]{System.currentTimeMillis() - 31 * 86400000L, expired});
        db.close();
        // Running InvalidMemImageDataStore makes the store re-read the database, as on a fresh
        // start, so it sees the back-dated time.
        result(new InvalidMemImageDataStore(Schedulers.immediate(), AndroidSchedulers.mainThread(), PhotoDataRepository.getInstance()));

        MyRecycleBinActivity bin = openBin();
        GridView grid = (GridView) bin.findViewById(R.id.gridview_my_recycle_bin);
        // Opening the bin drops the photo older than 30 days. b, binned just now, stays with 30
        // days shown.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("30天", ((TextView) cell(grid, 0).findViewById(R.id.tv_remain_time)).getText().toString());
        // The expired photo is reported to the server, its file is removed and its album row is
        // gone. b's file stays.
        waitFor(() -> server.deletedPhotos.contains(expired));
        assertFalse(files[2].exists());
        assertNull(column("sign", expired));
        assertTrue(files[1].exists());
    }

    @Test
    public void thePurgeLeavesAPhotoWhosePathDiffersOnlyWhereTheExpiredOneHasAnUnderscore() throws Exception {
        backend();
        camera();
        // These two photos are newer than a, b and c, so Camera lists five. The names differ only
        // where one has '_' and the other '-'.
        File expired = photo("DCIM/Camera", "IMG_1.jpg", Color.BLUE, T0 + 3 * 86400000L);
        File kept = photo("DCIM/Camera", "IMG-1.jpg", Color.BLUE, T0 + 4 * 86400000L);
        announce(expired);
        announce(kept);
        waitFor(() -> bucket("Camera").size() == 5);
        // The index is looked up rather than fixed, so only the photo named with the underscore is
        // binned.
        int at = bucket("Camera").indexOf(expired.getPath());
        bin(images("Camera").subList(at, at + 1));
        SQLiteDatabase db = albumDb();
        // Back-dated by path, as in the previous test, to put it past the 30 days.
        db.execSQL("update album set intoRecycleBinTime = ? where filePath = ?", new Object[]{System.currentTimeMillis() - 31 * 86400000L, expired.getPath()});
        db.close();
        result(new InvalidMemImageDataStore(Schedulers.immediate(), AndroidSchedulers.mainThread(), PhotoDataRepository.getInstance()));

        openBin();
        // Read as a SQL LIKE pattern, the expired path would also match the kept one, because '_'
        // there matches any one character. Only the expired file may go.
        waitFor(() -> !expired.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void clearAllAsksFirstThenEmptiesTheBinAndAnEmptyBinSaysSo() throws Exception {
        File[] files = camera();
        // Binning an empty list still opens the bin, which then shows its empty text.
        MyRecycleBinActivity empty = bin(new ArrayList<>());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty_my_recycle_bin).getVisibility());
        click(empty, R.id.tv_clear_all);
        // Clear-all on an empty bin shows no confirmation.
        assertNull(popup());

        MyRecycleBinActivity bin = bin(images("Camera").subList(0, 2));
        assertEquals(View.GONE, bin.findViewById(R.id.tv_empty_my_recycle_bin).getVisibility());
        click(bin, R.id.tv_clear_all);
        View asked = popup().getContentView();
        assertEquals("清空回收站所有图片吗？", ((TextView) asked.findViewById(R.id.tv_delete_content)).getText().toString());
        // The file still exists while the question is open. Clearing starts only on confirm.
        assertTrue(files[2].exists());
        asked.findViewById(R.id.confirmButton).performClick();
        waitFor(() -> !files[2].exists() && !files[1].exists());
        // Clearing removes only the binned files c and b, and the grid ends empty with the empty
        // text visible.
        assertTrue(files[0].exists());
        assertEquals(0, ((GridView) bin.findViewById(R.id.gridview_my_recycle_bin)).getAdapter().getCount());
        assertEquals(View.VISIBLE, bin.findViewById(R.id.tv_empty_my_recycle_bin).getVisibility());
    }
}
