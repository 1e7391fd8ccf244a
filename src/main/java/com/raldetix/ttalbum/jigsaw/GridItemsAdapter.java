/*
 * Shows the given piece bitmaps as grid cells in list order, each ImageView sized to its bitmap's
 * width and height in pixels. The list is kept by reference, not copied, so changes to it appear
 * after notifyDataSetChanged.
 */
package com.raldetix.ttalbum.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** The jigsaw grid's cells: one ImageView per piece, at the piece's size. */
public class GridItemsAdapter extends BaseAdapter {

    private final Context context;
    private final List<Bitmap> pieces;

    public GridItemsAdapter(Context context, List<Bitmap> pieces) {
        this.context = context;
        this.pieces = pieces;
    }

    @Override
    public int getCount() {
        return pieces.size();
    }

    @Override
    public Object getItem(int position) {
        return pieces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, but its layout params and bitmap are set again every time
        // because pieces can differ in size.
        ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(context);
        Bitmap piece = pieces.get(position);
        cell.setLayoutParams(new AbsListView.LayoutParams(piece.getWidth(), piece.getHeight()));
        cell.setImageBitmap(piece);
        return cell;
    }
}
