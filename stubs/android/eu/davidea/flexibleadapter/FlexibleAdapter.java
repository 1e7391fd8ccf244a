package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for FlexibleAdapter 5.0.0-rc's FlexibleAdapter: a RecyclerView adapter whose items make and
 * bind their own view holders (the view type is the item's layout). Once headers are enabled, the
 * header of each run of sectionable items is shown as a row before them (it scrolls with the rows
 * rather than sticking). Items can be selected, and removed into a bin.
 */
public class FlexibleAdapter<T extends AbstractFlexibleItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Selection mode in which several items can be selected at once. */
    public static final int MODE_MULTI = 2;

    public interface OnItemClickListener {
        /** The result is not used here. */
        boolean onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    /** Read by FlexibleViewHolder, which sends its clicks here. */
    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;

    /** The rows shown: the items, with their headers when headers are shown. */
    private final List<T> rows = new ArrayList<>();
    private final TreeSet<Integer> selected = new TreeSet<>();
    private final List<T> deletedItems = new ArrayList<>();
    private int mode;
    private boolean headersShown;
    private boolean removeOrphanHeaders;

    public FlexibleAdapter(List<T> items) {
        setRows(items);
    }

    /** Shows the headers of the items as rows. */
    public void enableStickyHeaders() {
        headersShown = true;
        updateDataSet(new ArrayList<>(rows));
    }

    /** Nothing can be selected until the mode is MODE_MULTI. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Whether removing items also removes the headers left without items. */
    public void setRemoveOrphanHeaders(boolean removeOrphanHeaders) {
        this.removeOrphanHeaders = removeOrphanHeaders;
    }

    public void initializeListeners(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void initializeListeners(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /** Shows these items in place of the current ones; the selection is cleared. */
    public void updateDataSet(List<T> items) {
        setRows(items);
        selected.clear();
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void setRows(List<T> items) {
        rows.clear();
        AbstractHeaderItem lastHeader = null;
        for (T item : items) {
            if (item instanceof AbstractHeaderItem) {
                continue; // headers come from their items
            }
            if (headersShown && item instanceof ISectionable) {
                AbstractHeaderItem header = ((ISectionable) item).getHeader();
                if (header != null && header != lastHeader) {
                    rows.add((T) header);
                }
                lastHeader = header;
            }
            rows.add(item);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /** The layout of the item at this position. */
    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : rows) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item has the layout " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        rows.get(position).bindViewHolder(this, holder, position, payloads);
    }

    /** Headers are never selected. */
    private boolean isSelectable(int position) {
        return mode == MODE_MULTI && !(rows.get(position) instanceof AbstractHeaderItem);
    }

    public void toggleSelection(int position) {
        if (!selected.remove(position) && isSelectable(position)) {
            selected.add(position);
        }
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public void clearSelection() {
        selected.clear();
    }

    /** Selects every item whose layout is this view type. */
    public void selectAll(int viewType) {
        for (int position = 0; position < rows.size(); position++) {
            if (getItemViewType(position) == viewType && isSelectable(position)) {
                selected.add(position);
            }
        }
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    /** How many rows of this view type come before the position. */
    public int getItemCountOfTypesUntil(int position, int viewType) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == viewType) {
                count++;
            }
        }
        return count;
    }

    /** The items shown under this header. */
    public List<ISectionable> getSectionItems(AbstractHeaderItem header) {
        List<ISectionable> sectionItems = new ArrayList<>();
        for (T item : rows) {
            if (item instanceof ISectionable && ((ISectionable) item).getHeader() == header) {
                sectionItems.add((ISectionable) item);
            }
        }
        return sectionItems;
    }

    /**
     * Removes the selected items into the bin, with the headers left without items when orphan
     * headers are removed.
     */
    public void removeAllSelectedItems() {
        List<T> removed = new ArrayList<>();
        for (int position : selected.descendingSet()) {
            removed.add(0, rows.remove(position));
        }
        selected.clear();
        if (removeOrphanHeaders) {
            for (int position = rows.size() - 1; position >= 0; position--) {
                T item = rows.get(position);
                if (item instanceof AbstractHeaderItem && getSectionItems((AbstractHeaderItem) item).isEmpty()) {
                    removed.add(rows.remove(position));
                }
            }
        }
        deletedItems.addAll(removed);
        notifyDataSetChanged();
    }

    /** A copy of the items in the bin. */
    public List<T> getDeletedItems() {
        return new ArrayList<>(deletedItems);
    }

    /** Forgets the items in the bin. */
    public void emptyBin() {
        deletedItems.clear();
    }
}
