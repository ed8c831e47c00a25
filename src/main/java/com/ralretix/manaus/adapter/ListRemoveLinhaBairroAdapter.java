/*
 * Shows each ItemRemoveLinhaBairro as a bare CheckBox labelled with its line number, and keeps the
 * item's checked flag in step with the box. The flag, not the view, holds the user's choice, so it
 * survives row recycling while scrolling.
 */
package com.ralretix.manaus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

/**
 * One check box per line; checking it marks the item for removal.
 */
public class ListRemoveLinhaBairroAdapter extends ArrayAdapter<ItemRemoveLinhaBairro> {

    public ListRemoveLinhaBairroAdapter(Context context, ArrayList<ItemRemoveLinhaBairro> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox row = convertView != null ? (CheckBox) convertView : new CheckBox(getContext());
        final ItemRemoveLinhaBairro item = getItem(position);
        // The listener is dropped before setChecked because a recycled box still carries the
        // listener of the item it showed before. Without this, binding would write this item's
        // state into that other item.
        row.setOnCheckedChangeListener(null);
        row.setText(item.getNumOnibus());
        row.setChecked(item.isChecked());
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
        return row;
    }
}
