/*
 * Shows a list of date groups, one row per group, where each row holds a grid of that group's
 * photos. A row's view is reused when the list offers one, but it always gets a fresh inner
 * adapter for its group. The inner adapter sizes each cell once, when it is inflated, and loads
 * every image through the shared ImageLoader with the one options object. The adapter keeps the
 * caller's list itself, so changes to that list show after notifyDataSetChanged.
 */
package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.customview.NoScrollGridView;
import com.raldetix.ttalbum.model.CloudPhoto;
import com.raldetix.ttalbum.model.DateCloudPhotos;

import java.util.List;

/**
 * The cloud photos grouped by date: one row per date, with the date, the count and a grid of the
 * photos, each loaded from its date group's urlRoot + photoName.
 */
public class CloudAdapter extends BaseAdapter {

    private List<DateCloudPhotos> mList;
    private Context mContext;
    /**
     * The width in pixels that cell heights are derived from: with a width of 1080 and 4 columns,
     * each cell is 270 high.
     */
    private int screenWid;
    /**
     * RGB_565 takes two bytes per pixel, half of ARGB_8888. resetViewBeforeLoading clears a
     * recycled ImageView, so its old photo is not shown while the new one loads.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).resetViewBeforeLoading(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public CloudAdapter(List<DateCloudPhotos> mList, Context mContext, int screenWid) {
        this.mList = mList;
        this.mContext = mContext;
        this.screenWid = screenWid;
    }

    @Override
    public int getCount() {
        // The list must not be null, because size is called on it without a check.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false);
        }
        DateCloudPhotos group = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_date_photo)).setText(group.getDate());
        ((TextView) convertView.findViewById(R.id.tv_item_photo_num)).setText("共" + group.getPhotos().size() + "张");
        NoScrollGridView grid = (NoScrollGridView) convertView.findViewById(R.id.ngv_photo);
        // A new grid adapter on every call, so a recycled row shows this position's group and not
        // the one it last held.
        grid.setAdapter(new PhotoGridAdapter(group));
        return convertView;
    }

    /** The photos of one date group. */
    private class PhotoGridAdapter extends BaseAdapter {

        private final DateCloudPhotos group;

        PhotoGridAdapter(DateCloudPhotos group) {
            this.group = group;
        }

        @Override
        public int getCount() {
            return group.getPhotos().size();
        }

        @Override
        public Object getItem(int position) {
            return group.getPhotos().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Only new cells are sized here; a recycled cell keeps the height it was given
                // when it was inflated.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_grid, parent, false);
                // Square cells: the screen width shared by the grid's columns.
                convertView.findViewById(R.id.iv_cloud_grid).getLayoutParams().height =
                        screenWid / ((GridView) parent).getNumColumns();
            }
            CloudPhoto photo = group.getPhotos().get(position);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_cloud_grid);
            // The URL is a plain join of the two strings: a root of "x/" and a name of "a.jpg"
            // give "x/a.jpg", so the root has to supply the separator.
            ImageLoader.getInstance().displayImage(group.getUrlRoot() + photo.getPhotoName(), iv, options);
            return convertView;
        }
    }
}
