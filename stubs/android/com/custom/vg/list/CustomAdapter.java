// Stand-in for the CustomAdapter of the com.custom.vg.list flow-layout library: the adapter that
// feeds a CustomListView.
package com.custom.vg.list;

import android.view.View;
import android.view.ViewGroup;

public abstract class CustomAdapter {

    /** The list this adapter is set on; null until setAdapter. */
    CustomListView listView;

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /** Lays the list out again from the adapter's current data. */
    public void notifyDataSetChanged() {
        if (listView != null) {
            listView.fill();
        }
    }
}
