/*
 * Connects a HeaderViewHolder to its layout: bind finds the three required text views for day,
 * year-month and count by id inside source, casts them and stores them in the holder. unbind sets
 * the same three fields back to null, so the holder no longer references the views.
 */
package com.raldetix.ttalbum.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raldetix.ttalbum.R;

public class HeaderItem$HeaderViewHolder$$ViewBinder<T extends HeaderItem.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each quoted description names the field in the error reported when its view is missing.
    view = finder.findRequiredView(source, R.id.tv_rv_header_day, "field 'mTvDay'");
    target.mTvDay = finder.castView(view, R.id.tv_rv_header_day, "field 'mTvDay'");
    view = finder.findRequiredView(source, R.id.tv_rv_header_year_month, "field 'mTvYearMonth'");
    target.mTvYearMonth = finder.castView(view, R.id.tv_rv_header_year_month, "field 'mTvYearMonth'");
    view = finder.findRequiredView(source, R.id.tv_rv_header_count, "field 'mTvCount'");
    target.mTvCount = finder.castView(view, R.id.tv_rv_header_count, "field 'mTvCount'");
  }

  @Override
  public void unbind(T target) {
    target.mTvDay = null;
    target.mTvYearMonth = null;
    target.mTvCount = null;
  }
}
