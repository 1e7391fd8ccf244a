package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldetix.ttalbum.R;

import java.util.List;

/**
 * GridView adapter of label names on the search screen (recommended and common labels), one chip
 * each. Taps are the grid's item listener, set by SearchLabelActivity.
 */
public class SearchLabelGridView extends BaseAdapter {

    private List<String> mList;
    private Context mContext;

    public SearchLabelGridView(List<String> list, Context context) {
        this.mList = list;
        this.mContext = context;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_label_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_label_grid)).setText(mList.get(position));
        return convertView;
    }
}
