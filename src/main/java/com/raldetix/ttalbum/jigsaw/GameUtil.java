package com.raldetix.ttalbum.jigsaw;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The jigsaw game's state and rules: cells in grid order, swapped two at a time. */
public class GameUtil {

    /** The cells, in grid order (row by row). */
    public static List<ItemBean> mItemBeans = new ArrayList<ItemBean>();
    /** The cell tapped first, which the next tapped cell swaps with. */
    public static ItemBean mBlankItemBean;

    /** Swaps the pieces that the two cells show. */
    public static void swapItems(ItemBean from, ItemBean blank) {
        int bitmapId = from.bitmapId;
        from.bitmapId = blank.bitmapId;
        blank.bitmapId = bitmapId;
        Bitmap bitmap = from.bitmap;
        from.bitmap = blank.bitmap;
        blank.bitmap = bitmap;
    }

    /** True when every cell shows its own piece. */
    public static boolean isJigsawSuccess() {
        for (ItemBean item : mItemBeans) {
            if (item.itemId != item.bitmapId) {
                return false;
            }
        }
        return true;
    }

    /** Deals the pieces out to the cells in random order, so that the picture is not already whole. */
    public static void getPuzzleGenerator() {
        List<ItemBean> pieces = new ArrayList<ItemBean>();
        for (ItemBean item : mItemBeans) {
            pieces.add(new ItemBean(item.bitmapId, item.bitmapId, item.bitmap));
        }
        do {
            Collections.shuffle(pieces);
            for (int i = 0; i < pieces.size(); i++) {
                mItemBeans.get(i).bitmapId = pieces.get(i).bitmapId;
                mItemBeans.get(i).bitmap = pieces.get(i).bitmap;
            }
        } while (isJigsawSuccess());
    }
}
