/*
 * Loads a label's recommended images through the presenter once, when the fragment is created,
 * keeps them in a list the fragment owns, and shows them in a three-column grid of square cells.
 * The request starts in onCreate, before any view exists, so the answer can come before or after
 * onCreateView. updateImages stores it either way and touches views only while an adapter exists,
 * and onCreateView calls showState to show whatever has already arrived. onDestroyView clears the
 * view fields, so a late answer is kept but not drawn into a discarded layout.
 */
package com.raldetix.ttalbum.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.model.NetworkImageInfor;
import com.raldetix.ttalbum.presenter.RecommendPhotoGridPresenter;
import com.raldetix.ttalbum.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The "推荐" page of a label: the backend's recommended images for it, shown from their URLs.
 */
public class RecommendPhotoGridFragment extends Fragment {

    private static final String ARG_LABEL = "label";
    private static final int COLUMNS = 3;

    /**
     * The presenter gets this fragment so it can call updateImages, and it is released in
     * onDestroy.
     */
    private RecommendPhotoGridPresenter presenter = new RecommendPhotoGridPresenter(this);
    /**
     * Refilled in place and never replaced, because the adapter reads its count and items straight
     * from this list.
     */
    private final List<NetworkImageInfor> images = new ArrayList<>();
    /** True once the presenter has answered. */
    private boolean loaded = false;

    private GridView gv;
    private TextView tvEmpty;
    private ProgressBar pb;
    private ImagesAdapter adapter;
    /**
     * Cached in memory and on disk, so a recycled cell or a rebuilt view can show an image again
     * from the cache.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static RecommendPhotoGridFragment newInstance(String label) {
        RecommendPhotoGridFragment fragment = new RecommendPhotoGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked here rather than in onCreateView, so the request is made once per fragment and not
        // again each time its view is rebuilt.
        presenter.getRecommendImages(getArguments().getString(ARG_LABEL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_photo_grid, container, false);
        gv = (GridView) view.findViewById(R.id.gv_recommend_photo_grid);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty_recommend_photo_grid);
        pb = (ProgressBar) view.findViewById(R.id.pb_recommend_photo_grid);
        // The cell height is the screen width divided by the column count, so on a 1080 px wide
        // screen each cell is 360 px high and about as wide as its column.
        adapter = new ImagesAdapter(CommonUtil.getWindowWidth(getActivity()) / COLUMNS);
        gv.setNumColumns(COLUMNS);
        gv.setAdapter(adapter);
        // Shows the spinner if no answer has come yet, or the empty text if the answer held no
        // images.
        showState();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view objects belong to the destroyed layout; dropping them makes updateImages skip
        // drawing until onCreateView builds new ones.
        gv = null;
        tvEmpty = null;
        pb = null;
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    /** Called by the presenter with the label's recommended images. */
    public void updateImages(List<NetworkImageInfor> imageList) {
        images.clear();
        // imageList must not be null, since addAll throws on null.
        images.addAll(imageList);
        loaded = true;
        // The adapter is null before onCreateView and after onDestroyView; the images are kept and
        // onCreateView shows them later.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            showState();
        }
    }

    private void showState() {
        // The spinner shows until the presenter answers and is hidden from then on, even if the
        // answer is empty.
        pb.setVisibility(loaded ? View.GONE : View.VISIBLE);
        // The empty text shows only after an answer with zero images, so the spinner and the empty
        // text never show together.
        tvEmpty.setVisibility(loaded && images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Square cells, one image each, cropped to fill. */
    private class ImagesAdapter extends BaseAdapter {
        private final int cellSize;

        ImagesAdapter(int cellSize) {
            this.cellSize = cellSize;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell already has its size and scale type, so they are set only on a new
            // ImageView.
            ImageView iv = (ImageView) convertView;
            if (iv == null) {
                iv = new ImageView(parent.getContext());
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Runs for every call, recycled cells included, so a reused cell switches to the image
            // of its new position.
            ImageLoader.getInstance().displayImage(images.get(position).getUrl(), iv, options);
            return iv;
        }
    }
}
