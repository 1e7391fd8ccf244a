/*
 * Fills the thumbnail and remaining-time fields of a recycle-bin grid cell's ViewHolder from the
 * inflated cell view, throwing if either id is absent, and unbind nulls both. The ViewHolder
 * constructor triggers this through ButterKnife.bind(this, view).
 */
package com.raldetix.ttalbum.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raldetix.ttalbum.R;

public class MyRecycleBinActivity$RecycleBinAdapter$ViewHolder$$ViewBinder<T extends com.raldetix.ttalbum.activity.MyRecycleBinActivity.RecycleBinAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_grid_delete_photo, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv_grid_delete_photo, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_remain_time, "field 'tv_remain_time'");
    target.tv_remain_time = finder.castView(view, R.id.tv_remain_time, "field 'tv_remain_time'");
  }

  @Override public void unbind(T target) {
    target.iv = null;
    target.tv_remain_time = null;
  }
}
