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
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.model.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * GridView adapter of a bucket's photos (WeiXin, Weibo, ScreenShot fragments, and each date row of
 * LocalAdapter): square thumbnails, with "未识别" on the photos not yet uploaded for recognition.
 * Taps and long presses are the grid's item listeners, set by the callers.
 */
public class LocalGridViewAdapter extends BaseAdapter {

    private List<PhotoModel> mList;
    private Context mContext;
    private int screenWid;
    private DisplayImageOptions options;

    public LocalGridViewAdapter(List<PhotoModel> list, Context context, int screenWid) {
        // Memory cache only; a recycled cell is cleared before its new photo loads.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        this.mList = list;
        this.mContext = context;
        this.screenWid = screenWid;
    }

    @Override
    public int getCount() {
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
        ViewHolder VH;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_local_grid, parent, false);
            VH = new ViewHolder();
            VH.iv = (ImageView) convertView.findViewById(R.id.iv_local_grid);
            VH.tv_unrecognized = (TextView) convertView.findViewById(R.id.tv_unrecognized_local_grid);
            // Square cells: the screen width shared by the grid's columns.
            VH.iv.getLayoutParams().height = screenWid / ((GridView) parent).getNumColumns();
            convertView.setTag(VH);
        } else {
            VH = (ViewHolder) convertView.getTag();
        }
        PhotoModel photo = mList.get(position);
        VH.tv_unrecognized.setVisibility(photo.getIsUpLoad() == 1 ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(photo.getThumbnailPath())) {
            ImageLoader.getInstance().displayImage("file://" + photo.getThumbnailPath(), VH.iv, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + photo.getFilePath(), VH.iv, options);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv;
        TextView tv_unrecognized;
    }
}
