/*
 * Connects the five view fields of MyRecycleBinActivity to views looked up in source and sends
 * grid item clicks to onGvItemClicked. bind must run before the activity reads those fields, which
 * is why onCreate calls ButterKnife.bind ahead of initView; unbind sets all five back to null.
 */
package com.raldetix.ttalbum.activity;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.raldetix.ttalbum.R;

public class MyRecycleBinActivity$$ViewBinder<T extends com.raldetix.ttalbum.activity.MyRecycleBinActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description if the layout has no view with this id,
    // so a renamed id fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.iv_back_my_recycle_bin, "field 'iv_back_my_recycle_bin'");
    target.iv_back_my_recycle_bin = finder.castView(view, R.id.iv_back_my_recycle_bin, "field 'iv_back_my_recycle_bin'");
    view = finder.findRequiredView(source, R.id.tv_empty_my_recycle_bin, "field 'tv_empty'");
    target.tv_empty = finder.castView(view, R.id.tv_empty_my_recycle_bin, "field 'tv_empty'");
    view = finder.findRequiredView(source, R.id.tv_clear_all, "field 'tv_clear_all'");
    target.tv_clear_all = finder.castView(view, R.id.tv_clear_all, "field 'tv_clear_all'");
    view = finder.findRequiredView(source, R.id.gridview_my_recycle_bin, "field 'gridView' and method 'onGvItemClicked'");
    target.gridView = finder.castView(view, R.id.gridview_my_recycle_bin, "field 'gridView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onGvItemClicked(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.progressbar_my_recycle_bin, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar_my_recycle_bin, "field 'progressbar'");
  }

  @Override public void unbind(T target) {
    target.iv_back_my_recycle_bin = null;
    target.tv_empty = null;
    target.tv_clear_all = null;
    target.gridView = null;
    target.progressbar = null;
  }
}
