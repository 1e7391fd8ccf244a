/*
 * ButterKnife binder for MainActivity. bind looks up five views in the activity_main layout and
 * stores each one, cast to its field type, in the matching MainActivity field. unbind sets the
 * same five fields back to null.
 */
package com.raldetix.ttalbum.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.raldetix.ttalbum.R;

/**
 * Binds MainActivity's @Bind fields; it has no @OnClick methods (its clicks go through onClick).
 * findRequiredView fails when activity_main lacks an id.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The last argument only labels the error that findRequiredView raises when the id is
        // missing.
        view = finder.findRequiredView(source, R.id.iv_search_main, "field 'iv_search_main'");
        // Assigns the field directly, so these MainActivity fields must not be private for this
        // same-package class to reach them.
        target.iv_search_main = finder.castView(view, R.id.iv_search_main, "field 'iv_search_main'");
        view = finder.findRequiredView(source, R.id.iv_show_sliding_menu, "field 'iv_show_sliding_menu'");
        target.iv_show_sliding_menu = finder.castView(view, R.id.iv_show_sliding_menu, "field 'iv_show_sliding_menu'");
        view = finder.findRequiredView(source, R.id.psts_main, "field 'psts'");
        target.psts = finder.castView(view, R.id.psts_main, "field 'psts'");
        view = finder.findRequiredView(source, R.id.vp_main, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.vp_main, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.ll_main_title, "field 'llTitle'");
        target.llTitle = finder.castView(view, R.id.ll_main_title, "field 'llTitle'");
    }

    @Override
    public void unbind(T target) {
        target.iv_search_main = null;
        target.iv_show_sliding_menu = null;
        target.psts = null;
        target.mViewPager = null;
        target.llTitle = null;
    }
}
