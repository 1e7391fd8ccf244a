package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Stand-in for FlexibleAdapter 5.0.0-rc's FlexibleViewHolder: a view holder that sends the clicks
 * and long clicks on its view, with its position, to the adapter's listeners.
 */
public class FlexibleViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    private final FlexibleAdapter adapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (adapter.mItemClickListener != null) {
            adapter.mItemClickListener.onItemClick(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.mItemLongClickListener == null) {
            return false;
        }
        adapter.mItemLongClickListener.onItemLongClick(getAdapterPosition());
        return true;
    }
}
