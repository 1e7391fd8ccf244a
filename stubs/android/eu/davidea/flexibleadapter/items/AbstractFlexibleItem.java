package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * Stand-in for FlexibleAdapter 5.0.0-rc's AbstractFlexibleItem: an item of a FlexibleAdapter, which
 * names its layout (the view type) and makes and binds its view holder.
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> {

    public abstract int getLayoutRes();

    public abstract VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    public abstract void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);
}
