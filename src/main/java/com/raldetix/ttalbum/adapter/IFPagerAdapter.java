package com.raldetix.ttalbum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo detail pages: one ImageFragment per photo, read live from the caller's list.
 * ImageDetailActivity removes a deleted photo's fragment from that list and sets this adapter
 * again. FragmentPagerAdapter finds a page's fragment again by its item id, and the default id is
 * the position; so here each fragment keeps an id of its own, and the fragment that now stands at
 * a position is shown there, never the removed one.
 */
public class IFPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private Map<Fragment, Long> ids = new IdentityHashMap<Fragment, Long>();
    private long nextId = 0;

    public IFPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = fragments.get(position);
        Long id = ids.get(fragment);
        if (id == null) {
            id = nextId++;
            ids.put(fragment, id);
        }
        return id;
    }

    /**
     * On notifyDataSetChanged a page moves to its fragment's new index, or goes if it was removed.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
