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
 * ListView adapter of the search history on the search screen, one row per search. It shows the
 * caller's own list, which SearchLabelActivity changes before notifyDataSetChanged. Taps are the
 * list's item listener.
 */
public class SearchLabelListView extends BaseAdapter {

    private List<String> mList;
    private Context mContext;

    public SearchLabelListView(List<String> list, Context context) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_label_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_label_list)).setText(mList.get(position));
        return convertView;
    }
}
