package com.raldetix.ttalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldetix.ttalbum.R;

/**
 * The tabs of the label filter popup: "全部" (all) first, then the label categories, and "关闭"
 * (close) last. Each item is a TextView tv_tab holding its text.
 */
public class TabsAdapter extends BaseAdapter {

    private static final String[] TABS = {"全部", "风景", "建筑", "人物", "动物", "植物", "用品", "备忘", "特别", "关闭"};

    private Context mContext;

    public TabsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return TABS.length;
    }

    @Override
    public Object getItem(int position) {
        return TABS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tab, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_tab)).setText(TABS[position]);
        return convertView;
    }
}
