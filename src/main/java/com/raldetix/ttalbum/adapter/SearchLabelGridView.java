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
    private int itemLayout;
    private int textId;

    public SearchLabelGridView(List<String> list, Context context) {
        this(list, context, R.layout.item_search_label_grid, R.id.tv_search_label_grid);
    }

    /** The same list of texts in another item layout. */
    protected SearchLabelGridView(List<String> list, Context context, int itemLayout, int textId) {
        this.mList = list;
        this.mContext = context;
        this.itemLayout = itemLayout;
        this.textId = textId;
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
            convertView = LayoutInflater.from(mContext).inflate(itemLayout, parent, false);
        }
        ((TextView) convertView.findViewById(textId)).setText(mList.get(position));
        return convertView;
    }
}
