package com.raldetix.ttalbum.jigsaw;

import android.graphics.Bitmap;

/**
 * One cell of the jigsaw grid: its place (itemId) and the piece it shows now (bitmapId, bitmap).
 * The picture is whole when every cell shows its own piece.
 */
public class ItemBean {

    final int itemId;
    int bitmapId;
    Bitmap bitmap;

    public ItemBean(int itemId, int bitmapId, Bitmap bitmap) {
        this.itemId = itemId;
        this.bitmapId = bitmapId;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
