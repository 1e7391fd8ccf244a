package com.raldetix.ttalbum.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The app's bitmap helpers: decoding and compressing photos for upload, and turning them upright
 * by their EXIF orientation.
 */
public class BitmapUtil {

    /** Upload size: the long side at most 800 px, the short side at most 480 px. */
    private static final int UPLOAD_LONG_SIDE = 800;
    private static final int UPLOAD_SHORT_SIDE = 480;
    /** Upload weight: the JPEG quality is lowered until it is at most this many bytes. */
    private static final int UPLOAD_MAX_BYTES = 100 * 1024;
    /** Jigsaw pictures: each side at most 1000 px. */
    private static final int JIGSAW_MAX_SIDE = 1000;

    /** Decodes the file, shrunk by a power of two to the upload size. Null if it does not decode. */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > UPLOAD_LONG_SIDE || shortSide / sampleSize > UPLOAD_SHORT_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Compresses the bitmap as JPEG, lowering the quality by 10 until it weighs at most 100 KB
     * (quality 10 at least), and returns it decoded again, turned upright by the EXIF orientation
     * of the file at path.
     */
    public static Bitmap comp(Bitmap image, String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > UPLOAD_MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        Bitmap compressed = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        return adjustBitmapOrientation(compressed, path);
    }

    /** The bitmap turned upright by the EXIF orientation of the file at path; unchanged if that cannot be read. */
    public static Bitmap adjustBitmapOrientation(Bitmap bitmap, String path) {
        try {
            return adjustJigsawBitmapOrientation(bitmap, path);
        } catch (IOException e) {
            return bitmap;
        }
    }

    /** As adjustBitmapOrientation(bitmap, path), then scaled down, keeping its shape, to fit winW x winH. */
    public static Bitmap adjustBitmapOrientation(Bitmap bitmap, String path, int winW, int winH) {
        Bitmap upright = adjustBitmapOrientation(bitmap, path);
        float scale = Math.min((float) winW / upright.getWidth(), (float) winH / upright.getHeight());
        if (scale >= 1) {
            return upright;
        }
        return Bitmap.createScaledBitmap(upright, Math.max(1, Math.round(upright.getWidth() * scale)),
                Math.max(1, Math.round(upright.getHeight() * scale)), true);
    }

    /** The bitmap turned upright by the EXIF orientation of the file at path. */
    public static Bitmap adjustJigsawBitmapOrientation(Bitmap bitmap, String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the file, shrunk by a power of two until each side is at most 1000 px. */
    public static Bitmap revitionImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > JIGSAW_MAX_SIDE || options.outHeight / sampleSize > JIGSAW_MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
