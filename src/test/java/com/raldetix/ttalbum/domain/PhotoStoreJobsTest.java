/*
 * Exercises the photo repository's use cases on a Robolectric device whose media store is filled
 * by writing image files and announcing them. Most tests write photos into folders, poll until the
 * Camera bucket query sees them, then run an interactor and check both what it returns and the
 * album row columns read back by each image's sign. Every interactor gets the same repository
 * singleton, so any cache it holds carries from one call to the next within a test. A nested
 * application subclass creates the album database with an older schema at version 47 before the
 * app starts, so the app must open and upgrade that existing file.
 */
package com.raldetix.ttalbum.domain;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.raldetix.ttalbum.data.db.Dao;
import com.raldetix.ttalbum.data.repositiory.PhotoDataRepository;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.domain.entity.PhotoModel;
import com.raldetix.ttalbum.domain.interactor.DelPhotos;
import com.raldetix.ttalbum.domain.interactor.DeleteImages;
import com.raldetix.ttalbum.domain.interactor.DustbinImages;
import com.raldetix.ttalbum.domain.interactor.GetDustbinImageList;
import com.raldetix.ttalbum.domain.interactor.GetImageListWithBucketName;
import com.raldetix.ttalbum.domain.interactor.GetPhotos;
import com.raldetix.ttalbum.domain.interactor.InvalidPhotoMemCache;
import com.raldetix.ttalbum.domain.interactor.RestoreImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.HostApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.raldetix.ttalbum.Device.announce;
import static com.raldetix.ttalbum.Device.photo;
import static com.raldetix.ttalbum.Device.column;
import static com.raldetix.ttalbum.Device.result;
import static com.raldetix.ttalbum.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data halves of the photo grid and the recycle bin, through the app's own interactors. */
@RunWith(RobolectricTestRunner.class)
public class PhotoStoreJobsTest {

    /**
     * Base modification time for the photos; offsets are in milliseconds, so T0 + 60000 is one
     * minute newer and must sort ahead of T0 in a bucket.
     */
    private static final long T0 = 1480000000000L;
    /**
     * One repository instance is handed to every interactor, which is what lets the cache test see
     * a list it cached earlier through a second GetPhotos call.
     */
    private final PhotoDataRepository repository = PhotoDataRepository.getInstance();

    /**
     * Lists one bucket with 0 as the last argument; the last test passes Long.MAX_VALUE there and
     * gets no emission at all, so 0 is what makes each call report the current list.
     */
    private List<Image> bucket(String name) throws Exception {
        return result(new GetImageListWithBucketName(Schedulers.computation(), AndroidSchedulers.mainThread(), repository, name, 0));
    }

    /**
     * Keeps the images' order, so list equality checks the newest-first ordering as well as
     * membership.
     */
    private List<String> paths(List<Image> images) {
        List<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.getFilePath());
        }
        return paths;
    }

    /**
     * Blue image written with the given modification time, then announced; bucket queries only
     * find it after the announcement, which is why callers poll with waitFor.
     */
    private File shot(String folder, String name, long modified) throws Exception {
        File file = photo(folder, name, Color.BLUE, modified);
        announce(file);
        return file;
    }

    @Test
    public void bucketsListTheirPhotosNewestFirstAndSeeNewOnes() throws Exception {
        // Five folders feed five buckets; Pictures/Trip matches no named bucket and is expected
        // under "Others".
        File old = shot("DCIM/Camera", "old.jpg", T0);
        File recent = shot("DCIM/Camera", "recent.jpg", T0 + 60000);
        File screen = shot("Pictures/Screenshots", "s.jpg", T0);
        File weixin = shot("tencent/MicroMsg/WeiXin", "w.jpg", T0);
        File weibo = shot("sina/weibo", "o.jpg", T0);
        File trip = shot("Pictures/Trip", "t.jpg", T0);
        // Media scanning lands asynchronously; only the Camera count is polled, and the other
        // bucket checks rely on the same announcements having landed by then.
        waitFor(() -> bucket("Camera").size() == 2);

        // recent (T0 + 60000) precedes old (T0), so the listing is newest first by modification
        // time.
        assertEquals(Arrays.asList(recent.getPath(), old.getPath()), paths(bucket("Camera")));
        assertEquals(Collections.singletonList(screen.getPath()), paths(bucket("Screenshots")));
        assertEquals(Collections.singletonList(weixin.getPath()), paths(bucket("WeiXin")));
        assertEquals(Collections.singletonList(weibo.getPath()), paths(bucket("weibo")));
        assertEquals(Collections.singletonList(trip.getPath()), paths(bucket("Others")));

        // The newest time, T0 + 120000, must come back at index 0, so a later query picks up a
        // file added after the first listings.
        File later = shot("DCIM/Camera", "later.jpg", T0 + 120000);
        waitFor(() -> bucket("Camera").size() == 3);
        assertEquals(later.getPath(), bucket("Camera").get(0).getFilePath());
    }

    @Test
    public void recycleBinMarksListsRestoresAndDeletes() throws Exception {
        File kept = shot("DCIM/Camera", "kept.jpg", T0);
        File binned = shot("DCIM/Camera", "binned.jpg", T0 + 1000);
        waitFor(() -> bucket("Camera").size() == 2);
        // Index 0 is the binned photo because T0 + 1000 is newer than kept at T0.
        Image image = bucket("Camera").get(0);
        assertEquals(binned.getPath(), image.getFilePath());

        // The recycled flag is set on the model before DustbinImages runs, and the row then reads
        // "1".
        image.setIsRecycled(1);
        result(new DustbinImages(Schedulers.trampoline(), AndroidSchedulers.mainThread(), repository, Collections.singletonList(image)));
        assertEquals("1", column("isRecycled", image.getSign()));
        // A binned photo drops out of its bucket listing while still on disk.
        assertEquals(Collections.singletonList(kept.getPath()), paths(bucket("Camera")));
        List<Image> bin = result(new GetDustbinImageList(Schedulers.computation(), AndroidSchedulers.mainThread(), repository, 0));
        assertEquals(Collections.singletonList(binned.getPath()), paths(bin));

        // RestoreImages gets the bin list, not the image object, yet the row under image's sign
        // goes back to "0" because both carry the same sign.
        result(new RestoreImages(Schedulers.io(), AndroidSchedulers.mainThread(), repository, bin));
        assertEquals("0", column("isRecycled", image.getSign()));
        assertEquals(2, bucket("Camera").size());
        List<Image> empty = result(new GetDustbinImageList(Schedulers.computation(), AndroidSchedulers.mainThread(), repository, 0));
        assertTrue(empty.isEmpty());

        // Deleting removes the file and the row, so the column lookup now yields null.
        result(new DeleteImages(Schedulers.trampoline(), AndroidSchedulers.mainThread(), repository, Collections.singletonList(image)));
        assertFalse(binned.exists());
        assertNull(column("isRecycled", image.getSign()));
        assertEquals(Collections.singletonList(kept.getPath()), paths(bucket("Camera")));
    }

    @Test
    public void delPhotosBinsTheCheckedPhotosOfALabelGrid() throws Exception {
        shot("DCIM/Camera", "a.jpg", T0);
        shot("DCIM/Camera", "b.jpg", T0 + 1000);
        waitFor(() -> bucket("Camera").size() == 2);
        // Reads the label-grid models stored for the two photos; the test only relies on which
        // entry it marks checked, not on their order.
        List<PhotoModel> grid = new Dao(RuntimeEnvironment.getApplication()).query();
        PhotoModel checked = grid.get(0);
        PhotoModel unchecked = grid.get(1);
        checked.setImagechecked(true);

        // With the fourth argument null, DelPhotos returns the models that were not checked and
        // bins the checked ones.
        List<PhotoModel> left = result(new DelPhotos(Schedulers.io(), AndroidSchedulers.mainThread(), repository, null, grid));
        assertEquals(Collections.singletonList(unchecked), left);
        assertEquals("1", column("isRecycled", checked.getSign()));
        assertEquals("0", column("isRecycled", unchecked.getSign()));
    }

    @Test
    public void photosAnotherAppDeletesLeaveTheBuckets() throws Exception {
        File kept = shot("DCIM/Camera", "kept.jpg", T0);
        File gone = shot("DCIM/Camera", "gone.jpg", T0 + 1000);
        waitFor(() -> bucket("Camera").size() == 2);
        // Another app's deletion is imitated by removing the media store entry by its _data path;
        // the file stays on disk, yet the bucket must drop it.
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{gone.getPath()});
        waitFor(() -> bucket("Camera").size() == 1);
        assertEquals(Collections.singletonList(kept.getPath()), paths(bucket("Camera")));
    }

    private List<PhotoModel> grid(String type) throws Exception {
        // Runs GetPhotos on the calling thread through the trampoline scheduler, with 0 as its
        // last argument.
        return result(new GetPhotos(Schedulers.trampoline(), AndroidSchedulers.mainThread(), repository, type, 0));
    }

    @Test
    public void theMainScreensPhotoCacheIsRebuiltWhenInvalidatedAndThenUsedAgain() throws Exception {
        shot("DCIM/Camera", "a.jpg", T0);
        waitFor(() -> bucket("Camera").size() == 1);
        // The first call fills the repository's photo cache with a single photo.
        assertEquals(1, grid("Camera").size());
        shot("DCIM/Camera", "b.jpg", T0 + 1000);
        waitFor(() -> bucket("Camera").size() == 2);

        // Without this invalidation, the next call could serve the one-photo list cached above
        // even though b.jpg now exists.
        result(new InvalidPhotoMemCache(Schedulers.immediate(), AndroidSchedulers.mainThread(), repository));
        List<PhotoModel> rebuilt = grid("Camera");
        assertEquals(2, rebuilt.size());
        // assertSame shows the following call returns the very list instance just rebuilt, so the
        // rebuilt cache is used again.
        assertSame(rebuilt, grid("Camera"));
    }

    /** A device that had an earlier version of the app: its album table is still at version 47. */
    public static class Version47 extends HostApplication {
        /**
         * The database file is created with the old schema before super.onCreate, so the app finds
         * an existing version 47 file instead of a fresh one; that schema has no
         * intoRecycleBinTime column.
         */
        @Override
        public void onCreate() {
            SQLiteDatabase db = openOrCreateDatabase("lingxi_album", MODE_PRIVATE, null);
            db.execSQL("create table album (_id integer primary key autoincrement,photoName text unique,isUpLoad integer,"
                    + "content text,shopping text,recommend text,interaction text,sign text,createTime text,filePath text,"
                    + "thumbPath text,imageId integer,thumbnailPath text,imgAddress text,imgDetailAddress text,customLabel text,"
                    + "networkLabel text,networkEnglishLabel text,dateLabel text,allLabel text,mimeType text,imageWidth integer,"
                    + "imageHeight integer,imageSize long,isCollected integer,isRecycled integer,bucketName text,"
                    + "isIntoRecycleBin integer,label text)");
            // A stored version below the app's current one is what makes the app's open step run
            // its upgrade path.
            db.setVersion(47);
            db.close();
            super.onCreate();
        }
    }

    @Test
    @Config(application = Version47.class)
    public void anUpdatedAppListsAndBinsPhotosOverTheVersion47Database() throws Exception {
        shot("DCIM/Camera", "a.jpg", T0);
        waitFor(() -> bucket("Camera").size() == 1);
        Image image = bucket("Camera").get(0);
        image.setIsRecycled(1);
        result(new DustbinImages(Schedulers.trampoline(), AndroidSchedulers.mainThread(), repository, Collections.singletonList(image)));
        assertEquals("1", column("isRecycled", image.getSign()));
        // intoRecycleBinTime is absent from the version 47 schema, so a positive value shows the
        // upgrade added the column and binning filled it.
        assertTrue(Long.parseLong(column("intoRecycleBinTime", image.getSign())) > 0);
    }

    @Test
    public void anUnchangedStoreIsNoCrashForExecuteWithoutErrorAction() throws Exception {
        final List<Object> seen = new ArrayList<>();
        // Only an onNext action is passed to execute; Long.MAX_VALUE is the value under which the
        // store counts as unchanged.
        new GetImageListWithBucketName(Schedulers.computation(), AndroidSchedulers.mainThread(), repository, "Camera", Long.MAX_VALUE)
                .execute(seen::add);
        // The sleep gives the computation thread time to work; idling the main looper then
        // delivers anything observed on the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged store emits nothing, and the test passes only if no error reached the
        // missing error action.
        assertTrue(seen.isEmpty());
    }
}
