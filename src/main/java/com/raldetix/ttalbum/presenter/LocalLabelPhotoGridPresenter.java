/*
 * Shows the photos stored under the fragment's label and lets them be deleted, plugging into
 * DeletePhotoGridPresenter's load and delete flow.
 */
package com.raldetix.ttalbum.presenter;

import com.raldetix.ttalbum.db.Dao;
import com.raldetix.ttalbum.fragment.LocalLabelPhotoGridFragment;
import com.raldetix.ttalbum.model.ImageBucket;
import com.raldetix.ttalbum.model.PhotoModel;

import java.util.List;

/**
 * label 图片展示
 */
public class LocalLabelPhotoGridPresenter extends DeletePhotoGridPresenter{

    LocalLabelPhotoGridFragment fragment;

    public LocalLabelPhotoGridPresenter(LocalLabelPhotoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<PhotoModel> filterPhotos(List<ImageBucket> imageBucketList) {
        // Ignores the loaded buckets and queries the Dao by the fragment's label instead, so the
        // bucket load only acts as a trigger.
        Dao dao = new Dao(fragment.getActivity());
        return dao.queryByLabel(fragment.getLabel());
    }

    @Override
    public void updatePhotoModels(List<PhotoModel> photoModelList) {
        fragment.updatePhotoModels(photoModelList);
    }
}
