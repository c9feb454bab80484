/*
 * List adapter that shows each MoreGameModel as a single text row holding the game's name; only
 * the name is displayed.
 */
package com.lantator.flags.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantator.flags.Models.MoreGameModel;

import java.util.List;

/**
 * The more games list: a row with each game's name.
 */
public class MoreGameAdapter extends ArrayAdapter<MoreGameModel> {

    public MoreGameAdapter(Context context, int resource, List<MoreGameModel> games) {
        // The base class is given the platform's one-line row, and getView below inflates that
        // same layout itself.
        super(context, android.R.layout.simple_list_item_1, games);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is, and only its text is replaced.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return row;
    }
}
