package com.raldetix.ttalbum.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A fragment that can take the Back key from its activity. The activity implements
 * BackHandledInterface; the fragment registers itself there (setSelectedFragment) while it wants
 * Back, and the activity then asks onBackPressed first.
 */
public abstract class BackHandledFragment extends Fragment {

    protected BackHandledInterface mBackHandledInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mBackHandledInterface = (BackHandledInterface) activity;
    }

    /**
     * @return true when the fragment used the Back key itself
     */
    public abstract boolean onBackPressed();

    public interface BackHandledInterface {
        void setSelectedFragment(BackHandledFragment selectedFragment);
    }
}
