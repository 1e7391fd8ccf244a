package com.raldetix.ttalbum;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.raldetix.ttalbum.data.repositiory.datasource.MemImageDataStore;
import com.raldetix.ttalbum.domain.interactor.UseCase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import host.BackendServer;
import rx.Subscriber;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What a user's device does around the app in tests: photo files, the media scanner, waiting. */
public final class Device {

    private Device() {
    }

    /** Writes a solid-colour JPEG under external storage, dated by its modification time. */
    public static File photo(String folder, String name, int color, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** A file in the folder of external storage that does not decode as a picture. */
    public static File notAPicture(String folder, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Announces a new file as the camera or the app does, through the media scanner. */
    public static void announce(File file) {
        // the app's photo store starts watching the media store from a background thread: a file
        // announced before it watches is missed until the next change
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty() && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(10000000L);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app's photo store holds every image file on the device: it loads them in the background. */
    public static void storeHoldsEveryPhoto() throws Exception {
        int files = images(Environment.getExternalStorageDirectory());
        waitFor(() -> MemImageDataStore.getInstance().allImageDataList(0).toBlocking().first().size() == files);
    }

    private static int images(File dir) {
        int n = 0;
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            n += file.isDirectory() ? images(file) : file.getName().matches("(?i).*\\.(jpe?g|png|gif|bmp|webp)") ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app's album database, opened for reading and writing. */
    public static SQLiteDatabase albumDb() {
        return SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("lingxi_album").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** A column of the album row with this sign, or null when there is no row. */
    public static String column(String column, String sign) {
        SQLiteDatabase db = albumDb();
        try (Cursor cursor = db.rawQuery("select " + column + " from album where sign = ?", new String[]{sign})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Executes the use case and returns its first result, or null when it completes empty; fails on its error. */
    @SuppressWarnings("unchecked")
    public static <T> T result(UseCase useCase) throws Exception {
        Object[] outcome = run(useCase);
        if (outcome[1] != null) {
            throw new AssertionError((Throwable) outcome[1]);
        }
        return (T) outcome[0];
    }

    /** Executes the use case and returns the error it ends in. */
    public static Throwable failure(UseCase useCase) throws Exception {
        Object[] outcome = run(useCase);
        if (outcome[1] == null) {
            fail("no error, but " + outcome[0]);
        }
        return (Throwable) outcome[1];
    }

    /** The first value and the error of the use case, once it has a value or has ended. */
    @SuppressWarnings("unchecked")
    private static Object[] run(UseCase useCase) throws Exception {
        final Object[] outcome = new Object[3];
        useCase.execute(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                outcome[2] = true;
            }

            @Override
            public void onError(Throwable e) {
                outcome[1] = e;
            }

            @Override
            public void onNext(Object o) {
                if (outcome[0] == null) {
                    outcome[0] = o;
                }
            }
        });
        waitFor(() -> outcome[0] != null || outcome[1] != null || outcome[2] != null);
        return outcome;
    }

    /** The backend stand-in, started once and pointed at by the app's settings. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start();
        }
        // each Robolectric sandbox has its own server: point the JVM-wide settings at this one
        backend.pointAppAtIt();
        return backend;
    }

    private static BackendServer backend;
}
