/*
 * List adapter that shows each city string in the platform's single-line text row, one row per
 * list entry.
 */
package com.lantator.flags.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * City names, one plain row each.
 */
public class CityAdapter extends ArrayAdapter<String> {

    public CityAdapter(Context context, int resource, List<String> cities) {
        super(context, android.R.layout.simple_list_item_1, cities);
    }
}
