/*
 * Connects a GridViewHolder to its layout: bind finds the two required image views by id inside
 * source, casts them and stores them in mIv and mIvCorner, and unbind clears both fields again.
 */
package com.raldetix.ttalbum.view.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.raldetix.ttalbum.R;

public class GridItem$GridViewHolder$$ViewBinder<T extends GridItem.GridViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error reported when no view with this id exists.
    view = finder.findRequiredView(source, R.id.iv_rv_item, "field 'mIv'");
    target.mIv = finder.castView(view, R.id.iv_rv_item, "field 'mIv'");
    view = finder.findRequiredView(source, R.id.iv_corner_rv_item, "field 'mIvCorner'");
    target.mIvCorner = finder.castView(view, R.id.iv_corner_rv_item, "field 'mIvCorner'");
  }

  @Override
  public void unbind(T target) {
    target.mIv = null;
    target.mIvCorner = null;
  }
}
