/*
 * Section header for the photo grid, keyed by a date string in yyyy-MM-dd form. Binding splits
 * that date into a year/month label and a day label, blanks both when the date is today, and shows
 * how many items the adapter lists under this header. Equality and filtering use the date string.
 */
package com.raldetix.ttalbum.view.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.raldetix.ttalbum.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 包含，日，年月以及数量
 * <p/>
 * 包含日期以及记录该日期的数量
 */
public class HeaderItem extends AbstractHeaderItem<HeaderItem.HeaderViewHolder>
        implements IFilterable {
    private static final long serialVersionUID = -7408637077727563374L;
    public String time;

    public HeaderItem(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof HeaderItem) {
            HeaderItem inItem = (HeaderItem) inObject;
            // Headers match on the time text alone; getTime() must not return null here.
            return this.getTime().equals(inItem.getTime());
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rvheader;
    }

    @Override
    public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        String yearMonth = "";
        String day = "";
        try {
            // For example, "2016-03-05" gives yearMonth "2016/03"; day first holds today's date in
            // the same yyyy-MM-dd form so it can be compared with time.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(this.time);
            yearMonth = new SimpleDateFormat("yyyy/MM", Locale.CHINA).format(date);
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            // When time is today's date both labels are blanked; otherwise day becomes the
            // two-digit day, "05" in the example.
            if (TextUtils.equals(day, this.time)) {
                //今日
                yearMonth = "";
                day = "";
            } else {
                day = new SimpleDateFormat("dd", Locale.CHINA).format(date);
            }
        } catch (ParseException e1) {
        }
        // Both labels are still empty here when time failed to parse, because parse throws before
        // either one is set.
        holder.mTvDay.setText(day);
        holder.mTvYearMonth.setText(yearMonth);
        // The count is the number of items the adapter currently holds under this header, computed
        // again on each bind.
        List<ISectionable> isectionableslist = adapter.getSectionItems(this);

        String imageCount = isectionableslist.size() + "" + "";
        holder.mTvCount.setText(imageCount);
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the trimmed time contains constraint; a null time never matches.
        return (getTime() != null && getTime().trim().contains(constraint));
    }

    /*
    * Provide a reference to the views for each data item
    * Complex data items may need more than one view per item, and
    * you provide access to all the views for a data item in a view holder
    * */
    static class HeaderViewHolder extends FlexibleViewHolder {
        @Bind(R.id.tv_rv_header_day)
        TextView mTvDay;
        @Bind(R.id.tv_rv_header_year_month)
        TextView mTvYearMonth;
        @Bind(R.id.tv_rv_header_count)
        TextView mTvCount;

        public HeaderViewHolder(View view, final FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);
        }
    }
}
