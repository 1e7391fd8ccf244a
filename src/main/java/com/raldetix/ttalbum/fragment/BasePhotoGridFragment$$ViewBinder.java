/*
 * Connects the fragment's layout to its fields and click handlers in the form ButterKnife expects.
 * bind looks up each view by id in source, casts it and stores it on target. It also attaches
 * debounced click listeners that forward to target's handler methods. unbind nulls the view fields
 * again.
 */
package com.raldetix.ttalbum.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raldetix.ttalbum.R;

public class BasePhotoGridFragment$$ViewBinder<T extends com.raldetix.ttalbum.fragment.BasePhotoGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every listed id must exist in the layout.
    view = (View) finder.findRequiredView(source, R.id.rl_select_banner, "field 'rlSelectBanner'");
    target.rlSelectBanner = (RelativeLayout) finder.castView(view, R.id.rl_select_banner, "field 'rlSelectBanner'");
    view = (View) finder.findRequiredView(source, R.id.tv_select_sum_select_banner, "field 'tvSelectSum'");
    target.tvSelectSum = (TextView) finder.castView(view, R.id.tv_select_sum_select_banner, "field 'tvSelectSum'");
    view = (View) finder.findRequiredView(source, R.id.rv_base_photo_grid, "field 'rv'");
    target.rv = (RecyclerView) finder.castView(view, R.id.rv_base_photo_grid, "field 'rv'");
    view = (View) finder.findRequiredView(source, R.id.iv_empty_base_photo_grid, "field 'ivEmpty'");
    target.ivEmpty = (ImageView) finder.castView(view, R.id.iv_empty_base_photo_grid, "field 'ivEmpty'");
    view = (View) finder.findRequiredView(source, R.id.pb_progressing_base_photo_grid, "field 'pbProgressing'");
    target.pbProgressing = (ProgressBar) finder.castView(view, R.id.pb_progressing_base_photo_grid, "field 'pbProgressing'");
    // The delete icon is the one view that gets both a field and a click handler, so the same
    // lookup serves both.
    view = (View) finder.findRequiredView(source, R.id.iv_delete_base_photo_grid, "field 'ivDelete' and method 'onIvDeleteClicked'");
    target.ivDelete = (ImageView) finder.castView(view, R.id.iv_delete_base_photo_grid, "field 'ivDelete'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvDeleteClicked();
      }
    });
    // Cancel, select-all and the test button have no field on target; the lookup only attaches a
    // listener.
    view = (View) finder.findRequiredView(source, R.id.tv_cancel_select_banner, "method 'onTvSelectCancelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvSelectCancelClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_select_all_select_banner, "method 'onTvSelectAllClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because onTvSelectAllClicked casts it to TextView and
        // uses its selected state.
        target.onTvSelectAllClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_test, "method 'test6Clicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.test6Clicked();
      }
    });
  }

  /**
   * Clears only the six view fields; the listeners set in bind remain on the views.
   */
  @Override
  public void unbind(T target) {
    target.rlSelectBanner = null;
    target.tvSelectSum = null;
    target.rv = null;
    target.ivEmpty = null;
    target.pbProgressing = null;
    target.ivDelete = null;
  }
}
