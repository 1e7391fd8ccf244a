package com.raldetix.ttalbum.fragment;

/**
 * The camera tab of the main screen: the photo grid of the "Camera" bucket, which MainActivity
 * chooses through the TYPE argument.
 */
public class MyCameraFragment extends BasePhotoGridFragment {
}
