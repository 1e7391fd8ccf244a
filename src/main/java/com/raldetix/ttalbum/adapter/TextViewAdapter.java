package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;

import java.util.List;

/**
 * Shows a list of texts in a CustomListView, one TextView each.
 */
public class TextViewAdapter extends CustomAdapter {

    private final Context mContext;
    private final List<String> mList;

    public TextViewAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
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
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setText(mList.get(position));
        return textView;
    }
}
