package com.raldetix.ttalbum.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;

/** Makes the jigsaw's picture and its pieces. */
public class ImagesUtil {

    /**
     * Cuts the picture into type x type pieces, row by row, and makes GameUtil.mItemBeans the
     * cells of a whole picture: cell i shows piece i.
     */
    public void createInitBitmaps(int type, Bitmap picSelected, Context context) {
        int pieceWidth = picSelected.getWidth() / type;
        int pieceHeight = picSelected.getHeight() / type;
        GameUtil.mItemBeans.clear();
        for (int row = 0; row < type; row++) {
            for (int column = 0; column < type; column++) {
                Bitmap piece = Bitmap.createBitmap(picSelected, column * pieceWidth, row * pieceHeight,
                        pieceWidth, pieceHeight);
                int id = row * type + column;
                GameUtil.mItemBeans.add(new ItemBean(id, id, piece));
            }
        }
    }

    /** The bitmap scaled, keeping its shape, to the largest size that fits newWidth x newHeight. */
    public Bitmap resizeBitmap(float newWidth, float newHeight, Bitmap bitmap) {
        float scale = Math.min(newWidth / bitmap.getWidth(), newHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
