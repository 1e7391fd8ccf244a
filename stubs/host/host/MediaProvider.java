package host;

// Stand-in for the device's media provider (MediaStore, authority "media") and its media scanner.
// Robolectric has none: this serves the image table from the image files that really lie under
// external storage, deletes files through it, and answers the scanner broadcast
// (ACTION_MEDIA_SCANNER_SCAN_FILE) by taking the file in and notifying observers.

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri THUMBNAILS = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    private static final String TABLE = "images";

    // Image file extension -> mime type.
    private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();
    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("webp", "image/webp");
    }

    // Absolute path -> _id. A file keeps its id while it exists; new files get increasing ids.
    private final Map<String, Long> ids = new HashMap<String, Long>();
    private long nextId = 1;
    private SQLiteDatabase db;

    /**
     * Registers the provider for authority "media" and the media scanner receiver on the application.
     */
    public static void install() {
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new Scanner(provider), filter, Context.RECEIVER_EXPORTED);
    }

    /** Opens the file of an image row as last read (content://media/external/images/media/<id>). */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Other URIs (e.g. the files URI that ExifInterface asks while the table is read) have no file here.
        if (!uri.toString().startsWith(IMAGES + "/")) {
            throw new FileNotFoundException(uri.toString());
        }
        Cursor cursor = db.query(TABLE, new String[] { "_data" }, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, latitude REAL, longitude REAL,"
                + " mime_type TEXT, width INTEGER, height INTEGER, date_modified INTEGER, picasa_id TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!IMAGES.equals(uri)) {
            // Thumbnails (and anything else) have no rows here.
            String[] columns = projection;
            if (columns == null && THUMBNAILS.equals(uri)) {
                columns = new String[] { "_id", "_data", "image_id" };
            }
            return new MatrixCursor(columns != null ? columns : new String[] { "_id" });
        }
        refresh();
        Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Fill the cursor now, before another query refills the table.
        cursor.getCount();
        cursor.setNotificationUri(getContext().getContentResolver(), IMAGES);
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!IMAGES.equals(uri)) {
            return 0;
        }
        refresh();
        List<String> paths = new ArrayList<String>();
        Cursor cursor = db.query(TABLE, new String[] { "_data" }, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        for (String path : paths) {
            new File(path).delete();
            ids.remove(path);
        }
        int count = db.delete(TABLE, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(IMAGES, null);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Takes new files in, as the media scanner does: they get their ids, and observers of the images URI are told.
     */
    synchronized void scan() {
        refresh();
        getContext().getContentResolver().notifyChange(IMAGES, null);
    }

    // Rebuilds the table from the image files under external storage.
    private void refresh() {
        List<File> files = new ArrayList<File>();
        walk(Environment.getExternalStorageDirectory(), files);

        // Forget files that are gone; number new ones in order of modification time.
        Map<String, File> present = new HashMap<String, File>();
        for (File file : files) {
            present.put(file.getAbsolutePath(), file);
        }
        ids.keySet().retainAll(present.keySet());
        List<File> fresh = new ArrayList<File>();
        for (File file : files) {
            if (!ids.containsKey(file.getAbsolutePath())) {
                fresh.add(file);
            }
        }
        Collections.sort(fresh, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                return byTime != 0 ? byTime : a.getAbsolutePath().compareTo(b.getAbsolutePath());
            }
        });
        for (File file : fresh) {
            ids.put(file.getAbsolutePath(), nextId++);
        }

        db.delete(TABLE, null, null);
        for (File file : files) {
            db.insert(TABLE, null, row(file));
        }
    }

    private ContentValues row(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        File parent = file.getParentFile();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        ContentValues values = new ContentValues();
        values.put("_id", ids.get(path));
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_size", file.length());
        values.put("bucket_id", parent.getAbsolutePath().toLowerCase().hashCode());
        values.put("bucket_display_name", parent.getName());
        float[] latLong = latLong(path);
        if (latLong != null) {
            values.put("latitude", latLong[0]);
            values.put("longitude", latLong[1]);
        }
        values.put("mime_type", MIME_TYPES.get(extension(name)));
        values.put("width", Math.max(options.outWidth, 0));
        values.put("height", Math.max(options.outHeight, 0));
        values.put("date_modified", file.lastModified() / 1000);
        return values;
    }

    // The place the photo was taken, from its EXIF data; null if it has none.
    private static float[] latLong(String path) {
        try {
            float[] latLong = new float[2];
            return new ExifInterface(path).getLatLong(latLong) ? latLong : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void walk(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, out);
            } else if (MIME_TYPES.containsKey(extension(child.getName()))) {
                out.add(child);
            }
        }
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The media scanner: answers ACTION_MEDIA_SCANNER_SCAN_FILE with a file:// Uri.
     */
    static class Scanner extends BroadcastReceiver {
        private final MediaProvider provider;

        Scanner(MediaProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The table is read from the files, so the new file is in once the table is refreshed.
            provider.scan();
        }
    }
}
