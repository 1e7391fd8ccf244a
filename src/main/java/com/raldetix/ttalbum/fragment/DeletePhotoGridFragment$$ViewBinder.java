/*
 * Wires DeletePhotoGridFragment's bound fields and handlers to the views found in source. Six
 * fields are cast and assigned. The grid gets item click and long-click listeners that forward
 * only the position, and three views get debounced click listeners. Every lookup goes through
 * findRequiredView, so a layout missing any of these ids fails during bind rather than later.
 * unbind clears the six fields but leaves the listeners on the views.
 */
package com.raldetix.ttalbum.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raldetix.ttalbum.R;

public class DeletePhotoGridFragment$$ViewBinder<T extends DeletePhotoGridFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field or method, for the error raised when the view is
        // missing.
        view = finder.findRequiredView(source, R.id.rl_select_banner, "field 'rlSelectBanner'");
        target.rlSelectBanner = finder.castView(view, R.id.rl_select_banner, "field 'rlSelectBanner'");
        view = finder.findRequiredView(source, R.id.tv_select_sum_select_banner, "field 'tvSelectSum'");
        target.tvSelectSum = finder.castView(view, R.id.tv_select_sum_select_banner, "field 'tvSelectSum'");
        // One lookup serves the field and both grid handlers.
        view = finder.findRequiredView(source, R.id.gv_base_photo_grid, "field 'gv', method 'onGvItemClicked', and method 'onGvItemLongClicked'");
        target.gv = finder.castView(view, R.id.gv_base_photo_grid, "field 'gv'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        // Only the position is forwarded; the parent, the cell view and the row id
                        // are dropped.
                        target.onGvItemClicked(p2);
                    }
                });
        ((AdapterView<?>) view).setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        // The handler's result is the long-click result; true consumes the press,
                        // so the grid sends no click after it.
                        return target.onGvItemLongClicked(p2);
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_empty_base_photo_grid, "field 'ivEmpty'");
        target.ivEmpty = finder.castView(view, R.id.iv_empty_base_photo_grid, "field 'ivEmpty'");
        view = finder.findRequiredView(source, R.id.pb_progressing_base_photo_grid, "field 'pbProgressing'");
        target.pbProgressing = finder.castView(view, R.id.pb_progressing_base_photo_grid, "field 'pbProgressing'");
        view = finder.findRequiredView(source, R.id.iv_delete_base_photo_grid, "field 'ivDelete' and method 'onIvDeleteClicked'");
        target.ivDelete = finder.castView(view, R.id.iv_delete_base_photo_grid, "field 'ivDelete'");
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not
        // open two confirmation popups.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onIvDeleteClicked();
                    }
                });
        // The cancel view has no field; it only gets a listener.
        view = finder.findRequiredView(source, R.id.tv_cancel_select_banner, "method 'onTvSelectCancelClicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onTvSelectCancelClicked();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_select_all_select_banner, "method 'onTvSelectAllClicked'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        // Only this handler gets the clicked view, which onTvSelectAllClicked
                        // casts to TextView.
                        target.onTvSelectAllClicked(p0);
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the destroyed views be released; the listeners still set on them
        // are not removed.
        target.rlSelectBanner = null;
        target.tvSelectSum = null;
        target.gv = null;
        target.ivEmpty = null;
        target.pbProgressing = null;
        target.ivDelete = null;
    }
}
