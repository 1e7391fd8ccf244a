/*
 * Represents one photo in a sectioned grid: it carries an Image, the HeaderItem of the section it
 * is listed under, and an id copied from the image. FlexibleAdapter calls createViewHolder to
 * inflate the cell and bindViewHolder to draw it. Binding loads the photo file and, when the
 * adapter is a BasePhotoGridRvAdapter, sets the corner badge from the adapter's edit mode, its
 * selection state and the image's upload flag. Equality and filtering both rest on the id.
 */
package com.raldetix.ttalbum.view.holder;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.domain.entity.Image;
import com.raldetix.ttalbum.fragment.BasePhotoGridFragment;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 包含一个图片对象和一个头部对象
 */
public class GridItem extends AbstractFlexibleItem<GridItem.GridViewHolder>
        implements ISectionable<GridItem.GridViewHolder, HeaderItem>, IFilterable, Serializable {
    private static final long serialVersionUID = -6882745111884490060L;
    public Image image;
    /**
     * The section this item is listed under, read and replaced through getHeader and setHeader.
     */
    HeaderItem header;
    private String id;

    /**
     * For the page,graid's itemView constructor
     *
     * @param image
     * @param header
     */
    public GridItem(Image image, HeaderItem header) {
        this.image = image;
        this.header = header;
        // The id is taken from image.id once, so later reassignment of the image's id does not
        // change it.
        this.setId(image.id);
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof GridItem) {
            GridItem inItem = (GridItem) inObject;
            // Items are equal when their ids match, whatever their image or header; this.id must
            // not be null.
            return this.id.equals(inItem.id);
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public HeaderItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    /**
     * The layout for each item
     *
     * @return layout Resource Id
     */
    @Override
    public int getLayoutRes() {
        return R.layout.rvitem;
    }

    /**
     * Create the view holder that will manage the ItemView
     *
     * @param adapter an immutable reference of the Adapter that manages this Holder and this Item type
     * @return a ViewHolder of this Item
     */
    @Override
    public GridViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the cell itself.
        return new GridViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * @param adapter      参数为adapter本身
     * @param holder        参数为holder本身
     * @param position      条目的位置
     * @param payloads        局部刷新的负载
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, GridViewHolder holder, int position, List payloads) {
        Glide.with(holder.mIv.getContext())
                .load(new File(image.getFilePath()))
                .asBitmap()
                .centerCrop()
                .animate(R.anim.glide_cross_fade)
                .into(holder.mIv);
        // With any other adapter type the corner view is left untouched, so a recycled holder
        // keeps whatever badge it last showed.
        if (adapter instanceof BasePhotoGridFragment.BasePhotoGridRvAdapter) {
            BasePhotoGridFragment.BasePhotoGridRvAdapter rvAdapter = (BasePhotoGridFragment.BasePhotoGridRvAdapter) adapter;
            if (rvAdapter.isEditting()) {
                holder.mIvCorner.setVisibility(View.VISIBLE);

                // In edit mode the image's checked flag is rewritten from the adapter's selection
                // at this position on every bind, which keeps the two in step.
                if (adapter.isSelected(position)) {
                    image.setImagechecked(true);
                    Glide.with(holder.mIvCorner.getContext())
                            .load(R.drawable.image_select_yes)
                            .fitCenter()
                            .into(holder.mIvCorner);

                } else {
                    image.setImagechecked(false);
                    Glide.with(holder.mIvCorner.getContext())
                            .load(R.drawable.image_select_no)
                            .fitCenter()
                            .into(holder.mIvCorner);
                }
            } else {
                // Outside edit mode an upload flag of 1 hides the badge, and any other value shows
                // the uploading label.
                if (image.getIsUpLoad() == 1) {
                    holder.mIvCorner.setVisibility(View.GONE);
                } else {
                    holder.mIvCorner.setVisibility(View.VISIBLE);
                    Glide.with(holder.mIvCorner.getContext())
                            .load(R.drawable.label_uploading)
                            .fitCenter()
                            .into(holder.mIvCorner);
                }

            }
        }
    }

    @Override
    public boolean filter(String constraint) {
        // The id is lowercased and trimmed but constraint is not, so constraint must already be
        // lowercase to match; a null id never matches.
        return (getId() != null && getId().toLowerCase().trim().contains(constraint));
    }

    /*
    * Provide a reference to the views for each data item
    * Complex data items may need more than one view per item, and
    * you provide access to all the views for a data item in a view holder
    * */
    static final class GridViewHolder extends FlexibleViewHolder {
        @Bind(R.id.iv_rv_item)
        ImageView mIv;
        @Bind(R.id.iv_corner_rv_item)
        ImageView mIvCorner;

        public GridViewHolder(View view, final FlexibleAdapter adapter) {
            super(view, adapter);
            // Fields are injected first because the sizing below reads mIv.
            ButterKnife.bind(this, view);
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, dm);
            // Cells are square and one third of the screen width minus two 10dp margins: on a
            // 1080px-wide screen at density 3 the margin is 30px, giving (1080 - 60) / 3 = 340px.
            int size = (int) ((dm.widthPixels - 2 * margin) / 3);
            mIv.getLayoutParams().width = size;
            mIv.getLayoutParams().height = size;
        }
    }
}
