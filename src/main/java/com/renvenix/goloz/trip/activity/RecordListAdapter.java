/*
 * Binds trip records to list rows of two kinds: full trip rows and a placeholder row that only
 * shows a date. Each row's kind depends on whether its record has a trip id, and incoming lists
 * are passed through RecordLogic.calcuateArray before being stored. Full rows show departure,
 * destination, duration, mileage and start and end clock times. They also carry a day header that
 * showTitle shows only when the row's start day differs from the previous row's. Holders kept in
 * each row's tag save repeated findViewById calls when rows are recycled.
 */
package com.renvenix.goloz.trip.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.trip.RecordInfo;
import com.renvenix.goloz.logic.trip.RecordLogic;
import com.renvenix.goloz.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程界面列表适配器
 *
 */

public class RecordListAdapter extends BaseAdapter {
    /**
     * Null until a list is supplied; getCount then reports zero, so the other accessors are not
     * reached.
     */
    private List<RecordInfo> list;
    private Context context;
    private LayoutInflater inflate;
    /**
     * Values returned by getItemViewType; they must stay below getViewTypeCount, which is 2.
     */
    private final int DATA_TYPE = 0;
    private final int NO_DATA_TYPE = 1;

    public RecordListAdapter(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    /**
     * A non-null list must be an ArrayList, since it is cast before RecordLogic.calcuateArray is
     * applied; a null list is kept and gives an empty adapter.
     */
    public RecordListAdapter(Context context, List<RecordInfo> list) {
        if (list == null) {
            this.list = list;
        } else {
            this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
        }
        this.context = context;
    }

    /**
     * Replaces the data under the same null and ArrayList rules as the constructor, then asks the
     * list to redraw.
     */
    public void notifyDataSetChanged(List<RecordInfo> list) {
        if (list == null) {
            this.list = list;
        } else {
            this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // With two kinds, ListView only hands back a recycled row of the same kind, so the tag
        // casts in getView match the holder stored there.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A record without a trip id is the placeholder the fragment builds for a day with no
        // trips, carrying only its date.
        if (list.get(position).getTripId() == null) {
            return NO_DATA_TYPE;
        } else {
            return DATA_TYPE;
        }
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewEmptyHolder holderEmp = null;
        int currentType = getItemViewType(position);
        RecordInfo date = list.get(position);

        // A fresh row is inflated from the layout of its kind and gets its holder as tag; a
        // recycled row already has the matching holder.
        if (convertView == null) {

            if (currentType == DATA_TYPE) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.map_trip_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.trip_list_item_empty, null);
                holderEmp = new ViewEmptyHolder(convertView);
                convertView.setTag(holderEmp);
            }
        } else {
            if (currentType == DATA_TYPE) {
                holder = (ViewHolder) convertView.getTag();

            } else {
                holderEmp = (ViewEmptyHolder) convertView.getTag();

            }
        }

        if (currentType == DATA_TYPE) {
            holder.departure.setText(" " + (date.getDeparture() == null ? "--"
                    : date.getDeparture()));
            holder.destination
                    .setText(" " + (date.getDestination() == null ? "--"
                            : date.getDestination()));
            showTitle(date, holder, position);
            // Zero drive time shows as "--" instead of a formatted duration.
            if (date.getDrivetime() != 0) {
                holder.duration.setText(context
                        .getString(R.string.trip_duration)
                        + "："
                        + DateUtil.getTotalTime((int) date.getDrivetime()
                        + ""));

            } else {
                holder.duration.setText(context
                        .getString(R.string.trip_duration) + "：" + "--");
            }

            if (date.getMileResult() != 0) {
                // Distances under 1 are multiplied by 1000 and labelled m, larger ones keep their
                // value and are labelled km; for example 0.35 becomes 350 before formatting and
                // gets m.
                if (date.getMileResult() < 1) {
                    double mileM = date.getMileResult() * 1000;
                    holder.mileage.setText(context.getString(R.string.trip_mile)
                            + "：" + RecordLogic.parsenDouble(mileM) + "m");
                } else {
                    holder.mileage.setText(context.getString(R.string.trip_mile)
                            + "："
                            + RecordLogic.parsenDouble(date.getMileResult())
                            + "km");
                }

            } else {
                holder.mileage.setText(context.getString(R.string.trip_mile)
                        + "：" + "--");
            }

            // Start and end are shown as hours and minutes in the GMT8 zone from DateUtil.
            holder.s_time.setText(DateUtil.getTimeByTimeStampMillis(
                    date.getStartTime(), "HH:mm", DateUtil.GMT8) + "");
            holder.e_time.setText(DateUtil.getTimeByTimeStampMillis(
                    date.getEndTime(), "HH:mm", DateUtil.GMT8) + "");

        } else {
            holderEmp.date.setText(date.getDate());
        }
        return convertView;
    }

    /**
     * 判断当前时间是属于那一天 若与上次显示的时间为同一天，则不显示,否则显示
     *
     * @param holder
     * @param position
     */
    private void showTitle(RecordInfo date, ViewHolder holder, int position) {
        // 这里要隐藏头
        TextView date_text = holder.date;
        // The first row always shows its day header.
        if (position == 0) {
            date_text.setVisibility(View.VISIBLE);
            String  lastTitle = DateUtil.getTimeByTimeStampMillis(date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8);
            date_text.setText(lastTitle);
        } else {
            // Days are compared as yyyy-MM-dd text in GMT8, so one header covers a day only while
            // its rows sit next to each other; two trips on the same day show the header on the
            // first and hide it on the second.
            String lastTitle = DateUtil.getTimeByTimeStampMillis(
                    list.get(position - 1).getStartTime(), "yyyy-MM-dd",
                    DateUtil.GMT8);
            // Hidden only when both days format to non-null, equal text; a null on either side
            // keeps the header visible.
            if (!(lastTitle == null)
                    && !(DateUtil.getTimeByTimeStampMillis(
                    date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8) == null)
                    && lastTitle.compareTo(DateUtil.getTimeByTimeStampMillis(
                    date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8)) == 0) {
                date_text.setVisibility(View.GONE);
            } else {
                date_text.setVisibility(View.VISIBLE);
                String title = DateUtil.getTimeByTimeStampMillis(
                        date.getStartTime(), "yyyy-MM-dd", DateUtil.GMT8);
                date_text.setText(title);
            }
        }
    }

    /**
     * Holder for the placeholder row, which only shows a date.
     */
    static class ViewEmptyHolder {
        private TextView date;

        public ViewEmptyHolder(View convertView) {
            date = (TextView) convertView.findViewById(R.id.empty_date);
        }
    }

    /**
     * Holder for a full trip row, including the day header that showTitle toggles.
     */
    static class ViewHolder {
        private TextView duration, mileage, e_time, s_time, departure,
                destination, date;

        public ViewHolder(View convertView) {
            duration = (TextView) convertView.findViewById(R.id.duration);
            mileage = (TextView) convertView.findViewById(R.id.mileage);
            e_time = (TextView) convertView.findViewById(R.id.e_time);
            s_time = (TextView) convertView.findViewById(R.id.s_time);
            departure = (TextView) convertView.findViewById(R.id.departure);
            destination = (TextView) convertView.findViewById(R.id.destination);
            date = (TextView) convertView.findViewById(R.id.date);
        }
    }

}
