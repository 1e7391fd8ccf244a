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

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.fragment.DeletePhotoGridFragment;
import com.raldetix.ttalbum.model.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * GridView adapter of DeletePhotoGridFragment: square thumbnails of the fragment's photoModels,
 * the very list the fragment changes. In edit state each cell shows a check box with the photo's
 * PhotoModel.isImagechecked(). Taps and long presses are the fragment's grid item listeners.
 */
public class MyLocalGridViewAdapter extends BaseAdapter {

    private List<PhotoModel> mList;
    private Context mContext;
    private int screenWid;
    private boolean isEditing = false;
    private DisplayImageOptions options;

    public MyLocalGridViewAdapter(List<PhotoModel> list, DeletePhotoGridFragment fragment, int screenWid) {
        // Memory cache only; a recycled cell is cleared before its new photo loads.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(false)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        this.mList = list;
        this.mContext = fragment.getActivity();
        this.screenWid = screenWid;
    }

    public void setEditState(boolean isEditing) {
        this.isEditing = isEditing;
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
        ViewHolder VH;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_local_grid, parent, false);
            VH = new ViewHolder();
            VH.iv = (ImageView) convertView.findViewById(R.id.iv_my_local_grid);
            VH.cb = (CheckBox) convertView.findViewById(R.id.cb_my_local_grid);
            // Square cells: the screen width shared by the grid's columns.
            VH.iv.getLayoutParams().height = screenWid / ((GridView) parent).getNumColumns();
            convertView.setTag(VH);
        } else {
            VH = (ViewHolder) convertView.getTag();
        }
        PhotoModel photo = mList.get(position);
        VH.cb.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        VH.cb.setChecked(photo.isImagechecked());
        if (!TextUtils.isEmpty(photo.getThumbnailPath())) {
            ImageLoader.getInstance().displayImage("file://" + photo.getThumbnailPath(), VH.iv, options);
        } else {
            ImageLoader.getInstance().displayImage("file://" + photo.getFilePath(), VH.iv, options);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv;
        CheckBox cb;
    }
}
