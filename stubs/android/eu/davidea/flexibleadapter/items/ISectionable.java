package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for FlexibleAdapter 5.0.0-rc's ISectionable: an item that belongs to the section of a
 * header.
 */
public interface ISectionable<VH extends RecyclerView.ViewHolder, H extends AbstractHeaderItem> {

    H getHeader();

    void setHeader(H header);
}
