package com.raldetix.ttalbum.fragment;

import android.support.v4.app.Fragment;

import com.raldetix.ttalbum.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fragments that show a list of photos. The list object stays the same for the
 * fragment's life: adapters are built on it, so subclasses refill it rather than replace it.
 */
public abstract class PhotoFragment extends Fragment {

    protected List<PhotoModel> photoModels = new ArrayList<>();
}
