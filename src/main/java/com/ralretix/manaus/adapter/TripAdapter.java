/*
 * Lists a route's streets, one CustomTextView per string, reusing a recycled row whenever ListView
 * offers one.
 */
package com.ralretix.manaus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralretix.manaus.component.CustomTextView;

import java.util.ArrayList;

/**
 * One row per street of a route.
 */
public class TripAdapter extends ArrayAdapter<String> {

    public TripAdapter(Context context, ArrayList<String> streets) {
        super(context, 0, streets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomTextView row = convertView != null ? (CustomTextView) convertView : new CustomTextView(getContext());
        // Padding is set on every bind, recycled rows included. The wider left side of 40 px
        // indents the street name.
        row.setPadding(40, 20, 20, 20);
        row.setText(getItem(position));
        return row;
    }
}
