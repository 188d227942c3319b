/*
 * Backs a list view of SortModels, one row per model showing its name. Each row asks
 * getSectionForPosition for its letter and getPositionForSection for the first row with that
 * letter, and only that first row shows the letter header. Rows sharing a letter must be adjacent,
 * as sorting with SortModelComparator makes them, or later rows of a letter end up under another
 * letter's header.
 */
package com.renvenix.goloz.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.SortModel;

import java.util.List;

/**
 * Region names sorted by index letter; the first row of each letter shows the letter above it.
 */
public class SortAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list, not a copy, so later changes to it show after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.im_countrylist_item, null);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            // Storing the holder as the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        int section = getSectionForPosition(position);
        // Example: for letters A, A, B, row 1's section 'A' maps back to row 0, so only rows 0 and
        // 2 show the header.
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(model.getSortLetters());
        } else {
            // A recycled view may carry a visible header from another row, which is why both
            // branches set visibility.
            holder.catalog.setVisibility(View.GONE);
        }
        holder.title.setText(model.getName());
        return convertView;
    }

    /** The index letter of the row at position. */
    public int getSectionForPosition(int position) {
        // Returns the char as an int ('A' is 65), and getPositionForSection compares against that
        // value.
        return list.get(position).getSortLetters().charAt(0);
    }

    /** The first row whose index letter is section, or -1. */
    public int getPositionForSection(int section) {
        // A linear scan on every call, so drawing each row costs time proportional to the list
        // length.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        // -1 means no row has that letter. getView never gets it, because its section always comes
        // from an existing row.
        return -1;
    }

    private static class ViewHolder {
        TextView catalog;
        TextView title;
    }
}
