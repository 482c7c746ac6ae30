/*
 * Turns each InfoPage.ListItem into a row view, choosing from the row's id which of three
 * TextViews show. It adapts the very list passed in, which is the one the pages append their rows
 * to.
 */
package com.welrerel.softwareupdatemanager.Info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;

/**
 * Shows a page's rows in layout/row: a section header (2019/2020) as a title, a notice (2016) as
 * its field alone, any other row as its field with its value below.
 */
public class ListAdapter extends ArrayAdapter<InfoPage.ListItem> {
    private final int rowLayout;

    public ListAdapter(Context context, int rowLayout, ArrayList<InfoPage.ListItem> items) {
        super(context, rowLayout, items);
        // Kept so that rows can be inflated when no recycled view is offered.
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view may still carry a previous row's layout, so every text and visibility
        // below is set on each call.
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);

        InfoPage.ListItem item = getItem(position);
        boolean header = item.id == 2019 || item.id == 2020;
        boolean notice = item.id == 2016;

        TextView title = row.findViewById(R.id.row_title);
        TextView field = row.findViewById(R.id.row_field);
        TextView value = row.findViewById(R.id.row_value);

        title.setText(item.field);
        title.setVisibility(header ? View.VISIBLE : View.GONE);
        field.setText(item.field);
        field.setVisibility(header ? View.GONE : View.VISIBLE);
        value.setText(item.value);
        // A notice keeps only its field, and a header keeps only its title.
        value.setVisibility(header || notice ? View.GONE : View.VISIBLE);
        return row;
    }
}
