package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.model.PhotoModel;

import java.util.List;

/**
 * GridView adapter of ImageDeleteActivity: square thumbnails, each with a check box. A tap on a
 * cell checks or unchecks its photo (PhotoModel.setImagechecked) and shows the number checked,
 * "已选择N张", in the count view. The activity sets that number with setNum after select all/none
 * and after a delete.
 */
public class ImageDeleteAdapter extends LabelSearchAdapter {

    private TextView countView;
    // 已选中的图片数量
    private int num;

    public ImageDeleteAdapter(List<PhotoModel> list, Context context, int screenWid, TextView countView) {
        super(list, context, screenWid, R.layout.item_image_delete, R.id.iv_image_delete);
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
    protected void bind(View cell, final PhotoModel photo) {
        ((CheckBox) cell.findViewById(R.id.cb_image_delete)).setChecked(photo.isImagechecked());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo.setImagechecked(!photo.isImagechecked());
                num += photo.isImagechecked() ? 1 : -1;
                countView.setText("已选择" + num + "张");
                notifyDataSetChanged();
            }
        });
    }
}
