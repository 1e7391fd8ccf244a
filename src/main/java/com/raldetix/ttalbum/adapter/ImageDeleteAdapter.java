package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
 * GridView adapter of ImageDeleteActivity: square thumbnails, each with a check box. A tap on a
 * cell checks or unchecks its photo (PhotoModel.setImagechecked) and shows the number checked,
 * "已选择N张", in the count view. The activity sets that number with setNum after select all/none
 * and after a delete.
 */
public class ImageDeleteAdapter extends BaseAdapter {

    private List<PhotoModel> mList;
    private Context mContext;
    private int screenWid;
    private TextView countView;
    // 已选中的图片数量
    private int num;
    private DisplayImageOptions options;

    public ImageDeleteAdapter(List<PhotoModel> list, Context context, int screenWid, TextView countView) {
        // Memory cache only; a recycled cell is cleared before its new photo loads.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        this.mList = list;
        this.mContext = context;
        this.screenWid = screenWid;
        this.countView = countView;
        // The activity checks the photo it was opened from before building the adapter.
        for (PhotoModel photo : list) {
            if (photo.isImagechecked()) {
                num++;
            }
        }
        countView.setText("已选择" + num + "张");
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_delete, parent, false);
            VH = new ViewHolder();
            VH.iv = (ImageView) convertView.findViewById(R.id.iv_image_delete);
            VH.cb = (CheckBox) convertView.findViewById(R.id.cb_image_delete);
            // Square cells: the screen width shared by the grid's columns.
            VH.iv.getLayoutParams().height = screenWid / ((GridView) parent).getNumColumns();
            convertView.setTag(VH);
        } else {
            VH = (ViewHolder) convertView.getTag();
        }
        final PhotoModel photo = mList.get(position);
        VH.cb.setChecked(photo.isImagechecked());
        if (!TextUtils.isEmpty(photo.getThumbnailPath())) {
            ImageLoader.getInstance().displayImage("file://" + photo.getThumbnailPath(), VH.iv, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + photo.getFilePath(), VH.iv, options);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo.setImagechecked(!photo.isImagechecked());
                num += photo.isImagechecked() ? 1 : -1;
                countView.setText("已选择" + num + "张");
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv;
        CheckBox cb;
    }
}
