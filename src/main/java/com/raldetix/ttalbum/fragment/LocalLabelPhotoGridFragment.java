package com.raldetix.ttalbum.fragment;

import android.os.Bundle;

import com.raldetix.ttalbum.model.PhotoModel;
import com.raldetix.ttalbum.presenter.LocalLabelPhotoGridPresenter;

import java.util.List;

/**
 * The "本地" page of a label: the device's photos that carry the label, with multi-select delete.
 */
public class LocalLabelPhotoGridFragment extends DeletePhotoGridFragment {

    private static final String ARG_LABEL = "label";

    private LocalLabelPhotoGridPresenter presenter = new LocalLabelPhotoGridPresenter(this);

    public static LocalLabelPhotoGridFragment newInstance(String label) {
        LocalLabelPhotoGridFragment fragment = new LocalLabelPhotoGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    public String getLabel() {
        return getArguments().getString(ARG_LABEL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded each time the page is shown, so changes made in the detail screens appear.
        presenter.loadPhotos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    @Override
    protected void deletePhotos(List<PhotoModel> photos) {
        presenter.deletePhotos(photos);
    }

    /**
     * Shows the photos of a load or the ones left after a delete (null: none). The list is
     * refilled in place because the grid adapter holds it.
     */
    public void updatePhotoModels(List<PhotoModel> photoModelList) {
        photoModels.clear();
        if (photoModelList != null) {
            photoModels.addAll(photoModelList);
        }
        if (getView() == null) {
            // The page's view is gone; the list is shown when it is made again.
            return;
        }
        // The new models carry no selection, so edit mode ends, and delete may be used again.
        if (isEditting) {
            onTvSelectCancelClicked();
        }
        ivDelete.setClickable(true);
        adapter.notifyDataSetChanged();
        checkEmpty();
    }
}
