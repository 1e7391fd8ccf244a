package com.raldetix.ttalbum.fragment;

import android.support.v4.app.Fragment;

/**
 * The former camera tab. MainActivity still declares a field of this type but no longer shows it:
 * its camera tab is MyCameraFragment.
 */
public class CameraFragment extends Fragment {
}
