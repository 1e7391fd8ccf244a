package com.litesuits.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for LiteSuits common's BitmapUtil: only saveBitmap.
 */
public class BitmapUtil {

    /**
     * Writes the bitmap to the file as PNG (quality 100). False for a null bitmap, a failed
     * compress or any exception.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
