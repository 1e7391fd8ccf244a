package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for FlexibleAdapter 5.0.0-rc's AbstractHeaderItem: the header of the sectionable items
 * that name it. The adapter shows it as a row before them; it is never selected.
 */
public abstract class AbstractHeaderItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {
}
