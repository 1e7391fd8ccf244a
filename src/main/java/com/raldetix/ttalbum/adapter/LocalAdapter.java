/*
 * Lists photos grouped by date: each row shows the group's date, its photo count and a
 * non-scrolling grid of its photos. Tapping a photo opens ImageDetailActivity with the whole group
 * list and the photo's index counted across all groups in order.
 */
package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.activity.ImageDetailActivity;
import com.raldetix.ttalbum.customview.NoScrollGridView;
import com.raldetix.ttalbum.model.DatePhotos;

import java.io.Serializable;
import java.util.List;

public class LocalAdapter extends BaseAdapter implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DatePhotos> mList;
    private Context mContext;

    //屏幕宽度
    private int screenWid;

    private boolean isCouldClickable = true;

    public LocalAdapter(List<DatePhotos> mList, Context mContext,int screenWid) {
        this.mList = mList;
        this.mContext = mContext;
        this.screenWid=screenWid;
    }

    @Override
    public int getCount() {
        // Assumes a non-null list, unlike the label adapter.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Keeps the row position under its own name, because the click callback's parameter, also
        // called position, shadows it.
        int listPosition = position;
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
            holder = new ViewHolder();

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date_photo);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_item_photo_num);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.ngv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DatePhotos datePhotos = mList.get(position);
        holder.tv_date.setText(datePhotos.getDate());
        holder.tv_num.setText("共" + datePhotos.getPhotos().size() + "张");
        // A fresh grid adapter is created on every bind, so recycled rows always show the current
        // group's photos, sized from screenWid.
        LocalGridViewAdapter adapter = new LocalGridViewAdapter(datePhotos.getPhotos(), mContext,screenWid);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 计算图片在全部日期分组中的总下标
                int index = position;
                // Adds the sizes of all earlier groups to the tapped grid position. With groups of
                // 5 and 3 photos, tapping the third photo (index 2) in the third row gives
                // 5+3+2=10.
                for (int i=0; i<listPosition; i++){
                    index = index + mList.get(i).getPhotos().size();
                }
                Intent intent = new Intent(mContext, ImageDetailActivity.class);
                // The cast only works if the runtime list, and each DatePhotos in it, can be
                // serialized into the intent.
                intent.putExtra("timephotoList",(Serializable)mList);
                intent.putExtra("index",index);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    private static class ViewHolder {
        TextView tv_date;
        TextView tv_num;
        NoScrollGridView gridView;
    }
}
