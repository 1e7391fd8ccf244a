package com.raldetix.ttalbum.adapter;

import android.content.Context;

import com.raldetix.ttalbum.R;

import java.util.List;

/**
 * ListView adapter of the search history on the search screen, one row per search. It shows the
 * caller's own list, which SearchLabelActivity changes before notifyDataSetChanged. Taps are the
 * list's item listener.
 */
public class SearchLabelListView extends SearchLabelGridView {

    public SearchLabelListView(List<String> list, Context context) {
        super(list, context, R.layout.item_search_label_list, R.id.tv_search_label_list);
    }
}
