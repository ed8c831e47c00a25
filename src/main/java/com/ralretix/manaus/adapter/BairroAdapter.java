/*
 * Adapts a list of Bairro for a spinner. ArrayAdapter builds each closed and drop-down row from
 * its layouts, and withName then replaces the row's text with the item's getNmBairro(), so the
 * item's toString is never what is shown.
 */
package com.ralretix.manaus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralretix.manaus.model.Bairro;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each Bairro by its name.
 */
public class BairroAdapter extends ArrayAdapter<Bairro> {

    public BairroAdapter(Context context, int resource, ArrayList<Bairro> bairros) {
        super(context, resource, bairros);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Both layouts must have a TextView at their root, or this cast fails. The text set here
     * overwrites whatever ArrayAdapter wrote into the row.
     */
    private View withName(int position, View view) {
        ((TextView) view).setText(getItem(position).getNmBairro());
        return view;
    }
}
