package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.model.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * GridView adapter of found photos (label search, my collection): square thumbnails. Taps and long
 * presses are the grid's item listeners, set by the activities. The other photo grids are this one
 * with their own cell layout and what bind adds to a cell.
 */
public class LabelSearchAdapter extends BaseAdapter {

    protected List<PhotoModel> mList;
    protected Context mContext;
    private int screenWid;
    private int itemLayout;
    private int imageId;
    private DisplayImageOptions options;

    public LabelSearchAdapter(List<PhotoModel> list, Context context, int screenWid) {
        this(list, context, screenWid, R.layout.item_label_search, R.id.iv_label_search);
    }

    protected LabelSearchAdapter(List<PhotoModel> list, Context context, int screenWid, int itemLayout, int imageId) {
        // Memory cache only; a recycled cell is cleared before its new photo loads.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        this.mList = list;
        this.mContext = context;
        this.screenWid = screenWid;
        this.itemLayout = itemLayout;
        this.imageId = imageId;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        ImageView iv;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(itemLayout, parent, false);
            iv = (ImageView) convertView.findViewById(imageId);
            // Square cells: the screen width shared by the grid's columns.
            iv.getLayoutParams().height = screenWid / ((GridView) parent).getNumColumns();
            convertView.setTag(iv);
        } else {
            iv = (ImageView) convertView.getTag();
        }
        PhotoModel photo = mList.get(position);
        if (!TextUtils.isEmpty(photo.getThumbnailPath())) {
            ImageLoader.getInstance().displayImage("file://" + photo.getThumbnailPath(), iv, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + photo.getFilePath(), iv, options);
        }
        bind(convertView, photo);
        return convertView;
    }

    /** What a grid adds to a cell besides its thumbnail. */
    protected void bind(View cell, PhotoModel photo) {
    }
}
