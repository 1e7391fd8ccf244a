/*
 * Connects LabelDetailsActivity to its layout for ButterKnife. bind finds three required views by
 * id and stores them, cast, in the activity's llTop, psts and vp fields. It then attaches
 * debounced click listeners that call onIvBackClicked and onIvSearchClicked. The quoted text names
 * the field or method in the error raised when a required view is missing.
 */
package com.raldetix.ttalbum.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.view.component.PagerSlidingTabStrip;

public class LabelDetailsActivity$$ViewBinder<T extends LabelDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_label_details_top, "field 'llTop'");
        target.llTop = finder.castView(view, R.id.ll_label_details_top, "field 'llTop'");
        view = finder.findRequiredView(source, R.id.psts_label_details, "field 'psts'");
        target.psts = finder.castView(view, R.id.psts_label_details, "field 'psts'");
        view = finder.findRequiredView(source, R.id.vp_label_details, "field 'vp'");
        target.vp = finder.castView(view, R.id.vp_label_details, "field 'vp'");
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onIvBackClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onIvBackClicked();
            }
        });

        view = finder.findRequiredView(source, R.id.iv_search_label_details, "method 'onIvSearchClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.onIvSearchClicked();
            }
        });

    }

    @Override
    public void unbind(T target) {
        // Only the three view fields are cleared; the click listeners stay attached to their
        // views.
        target.llTop = null;
        target.psts = null;
        target.vp = null;
    }
}
