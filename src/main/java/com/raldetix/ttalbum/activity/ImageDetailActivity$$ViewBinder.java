/*
 * Copies the views of an ImageDetailActivity layout into the activity's fields, and clears those
 * fields again. bind looks up each view by its resource id through the ButterKnife Finder, then
 * casts it to the field's declared type; the quoted text names the field in the error raised when
 * a required view is missing. unbind nulls the same thirteen fields so the activity stops
 * referring to the views. bind has to run before any of these fields is read, which is why the
 * activity calls ButterKnife.bind right after setContentView.
 */
package com.raldetix.ttalbum.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.custom.vg.list.CustomListView;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.zoom_view.ViewPagerFixed;

public class ImageDetailActivity$$ViewBinder<T extends ImageDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is a required one, so a layout that lacks any of these ids fails here, not at
     * first use; source is the activity whose content view is searched.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vp_image, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.vp_image, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.iv_add_more, "field 'iv_add_more'");
        target.iv_add_more = finder.castView(view, R.id.iv_add_more, "field 'iv_add_more'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.iv_relaxation, "field 'iv_relaxation'");
        target.iv_relaxation = finder.castView(view, R.id.iv_relaxation, "field 'iv_relaxation'");
        view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
        target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
        // The field iv_delete is bound to the id iv_delete_image, so renaming either side must
        // keep this pair in step with the @Bind annotation.
        view = finder.findRequiredView(source, R.id.iv_delete_image, "field 'iv_delete'");
        target.iv_delete = finder.castView(view, R.id.iv_delete_image, "field 'iv_delete'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
        target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
        view = finder.findRequiredView(source, R.id.ll_recognition_name, "field 'll_recognition_name'");
        target.ll_recognition_name = finder.castView(view, R.id.ll_recognition_name, "field 'll_recognition_name'");
        // gridView is a CustomListView, not a GridView; castView lets the same call serve every
        // field type.
        view = finder.findRequiredView(source, R.id.gridview_img_detail, "field 'gridView'");
        target.gridView = finder.castView(view, R.id.gridview_img_detail, "field 'gridView'");
        view = finder.findRequiredView(source, R.id.progressbar_image_detail, "field 'progressbar_image_detail'");
        target.progressbar_image_detail = finder.castView(view, R.id.progressbar_image_detail, "field 'progressbar_image_detail'");
        view = finder.findRequiredView(source, R.id.michuan_guide, "field 'michuanGuide'");
        target.michuanGuide = finder.castView(view, R.id.michuan_guide, "field 'michuanGuide'");
        view = finder.findRequiredView(source, R.id.image_label_guide, "field 'image_label_guide'");
        target.image_label_guide = finder.castView(view, R.id.image_label_guide, "field 'image_label_guide'");
        view = finder.findRequiredView(source, R.id.iv_michuan, "field 'mIvMichuan'");
        target.mIvMichuan = finder.castView(view, R.id.iv_michuan, "field 'mIvMichuan'");
    }

    /**
     * Nulls exactly the fields that bind assigned; after this, the activity's view fields must not
     * be used.
     */
    @Override public void unbind(T target) {
        target.viewPager = null;
        target.iv_add_more = null;
        target.iv_back = null;
        target.iv_relaxation = null;
        target.iv_share = null;
        target.iv_delete = null;
        target.tv_count = null;
        target.ll_recognition_name = null;
        target.gridView = null;
        target.progressbar_image_detail = null;
        target.michuanGuide = null;
        target.image_label_guide = null;
        target.mIvMichuan = null;
    }
}
