/*
 * Fills a recycle-bin photo grid. Each cell shows a square thumbnail sized from the screen width,
 * plus the days left in a 30-day window counted from when the adapter was built. getView reuses
 * recycled cells through a ViewHolder kept in the view's tag. It loads each image with the shared
 * ImageLoader using options built once in the constructor. A tap opens the details screen for a
 * result through the hosting MyRecycleBinActivity.
 */
package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.MyRecycleBinActivity;
import com.raldetix.ttalbum.activity.MyRecycleDetailsActivity;
import com.raldetix.ttalbum.model.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.List;

/**
 * 回收站GridView Adapter   <br>
 */

public class MyRecycleBinAdapter extends BaseAdapter implements
        Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Backing list, held by reference; getCount, getItem and the click handler all read it, so
     * changes to it show on the next redraw.
     */
    private List<PhotoModel> mList;

    private Context mContext;
    private int screenWid;
    private DisplayImageOptions options;
    /**
     * Reference time for the remaining-day counts; it is set once in the constructor, so the shown
     * days do not advance while this adapter lives.
     */
    private  long currentTime;

    public MyRecycleBinAdapter(List<PhotoModel> list, Context context, int screenWid) {

        // Memory-only caching, RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and integer
        // subsampling keep grid decoding light; the same placeholder shows while loading, for an
        // empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.load_pic)
                .showImageForEmptyUri(R.drawable.load_pic)
                .showImageOnFail(R.drawable.load_pic).build();
        this.mList = list;
        this.mContext = context;
        this.screenWid = screenWid;
        currentTime= System.currentTimeMillis();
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
        // The position doubles as the id, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder VH = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_grid_recyclebin, null);
            VH = new ViewHolder();
            VH.iv = (ImageView) convertView
                    .findViewById(R.id.iv_grid_delete_photo);
            VH.tv_remain_time=(TextView) convertView
                    .findViewById(R.id.tv_remain_time);

            // The cast assumes the image's parent in item_grid_recyclebin is a RelativeLayout.
            // Four columns share the width minus 40 px: a 1080 px screen gives (1080 - 40) / 4 =
            // 260 px squares.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) VH.iv
                    .getLayoutParams();
            lp.width = (screenWid - 40) / (4);
            lp.height = (screenWid - 40) / (4);
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            lp.bottomMargin = 5;
            VH.iv.setLayoutParams(lp);
            convertView.setTag(VH);

        } else {
            VH = (ViewHolder) convertView.getTag();
        }
        final PhotoModel photo = mList.get(position);
        Log.i("LocalGridView", "---->>>" + photo.getIsUpLoad());
        // Whole days elapsed, truncated: 2.5 days (216,000,000 ms) gives 2, shown as "28天". The
        // subtraction 30-day is done as an int before the string concatenation; past 30 days the
        // text goes negative, so 31 days gives "-1天".
        int day=(int)((currentTime-photo.getIntoRecycleBinTime())/24/3600/1000);
        VH.tv_remain_time.setText(30-day+"天");
        if (!TextUtils.isEmpty(photo.getThumbnailPath())) {
            ImageLoader.getInstance().displayImage(
                    "file://" + photo.getThumbnailPath(), VH.iv, options);
        } else {
            ImageLoader.getInstance().displayImage(
                    "file://" + photo.getFilePath(), VH.iv, options);
        }
        VH.iv.setOnClickListener(new View.OnClickListener() {
            //点击查看大图
            @Override
            public void onClick(View v) {
                // The flag is reset right after startActivityForResult returns, so it only blocks
                // re-entry during this call.
                if (isCouldClickable) {
                    isCouldClickable = false;
                    // Extras are read from the list at tap time. Request code 111 lets
                    // MyRecycleBinActivity match the returned result, and the cast requires the
                    // adapter's context to be that activity.
                    Intent intent = new Intent(mContext, MyRecycleDetailsActivity.class);
                    intent.putExtra("path", mList.get(position).getFilePath());
                    intent.putExtra("uuid", mList.get(position).getSign());
                    intent.putExtra("bucketName", mList.get(position).getBucketName());
                    intent.putExtra("position", position);
                    ((MyRecycleBinActivity) mContext)
                        .startActivityForResult(intent, 111);
                    isCouldClickable = true;
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv;
        TextView tv_remain_time;
    }

    private boolean isCouldClickable = true;
}
