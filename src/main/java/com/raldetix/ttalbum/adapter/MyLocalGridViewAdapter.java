package com.raldetix.ttalbum.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.fragment.DeletePhotoGridFragment;
import com.raldetix.ttalbum.model.PhotoModel;

import java.util.List;

/**
 * GridView adapter of DeletePhotoGridFragment: square thumbnails of the fragment's photoModels,
 * the very list the fragment changes. In edit state each cell shows a check box with the photo's
 * PhotoModel.isImagechecked(). Taps and long presses are the fragment's grid item listeners.
 */
public class MyLocalGridViewAdapter extends LabelSearchAdapter {

    private boolean isEditing = false;

    public MyLocalGridViewAdapter(List<PhotoModel> list, DeletePhotoGridFragment fragment, int screenWid) {
        super(list, fragment.getActivity(), screenWid, R.layout.item_my_local_grid, R.id.iv_my_local_grid);
    }

    public void setEditState(boolean isEditing) {
        this.isEditing = isEditing;
    }

    @Override
    protected void bind(View cell, PhotoModel photo) {
        CheckBox cb = (CheckBox) cell.findViewById(R.id.cb_my_local_grid);
        cb.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        cb.setChecked(photo.isImagechecked());
    }
}
