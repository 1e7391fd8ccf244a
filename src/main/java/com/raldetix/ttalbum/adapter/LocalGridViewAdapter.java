package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.view.View;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.model.PhotoModel;

import java.util.List;

/**
 * GridView adapter of a bucket's photos (WeiXin, Weibo, ScreenShot fragments, and each date row of
 * LocalAdapter): square thumbnails, with "未识别" on the photos not yet uploaded for recognition.
 * Taps and long presses are the grid's item listeners, set by the callers.
 */
public class LocalGridViewAdapter extends LabelSearchAdapter {

    public LocalGridViewAdapter(List<PhotoModel> list, Context context, int screenWid) {
        super(list, context, screenWid, R.layout.item_local_grid, R.id.iv_local_grid);
    }

    @Override
    protected void bind(View cell, PhotoModel photo) {
        cell.findViewById(R.id.tv_unrecognized_local_grid).setVisibility(photo.getIsUpLoad() == 1 ? View.GONE : View.VISIBLE);
    }
}
