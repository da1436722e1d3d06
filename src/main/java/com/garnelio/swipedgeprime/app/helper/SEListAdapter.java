/*
 * Fills a settings list in which each row has a title, an icon and an optional marker view, built
 * from three arrays read by the same position. The ArrayAdapter base gets values, so the list
 * length comes from it; getView inflates a row and fills it from the arrays at that position.
 */
package com.garnelio.swipedgeprime.app.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnelio.swipedgeprime.app.R;

public class SEListAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] values;
    private Integer[] imageId;
    private boolean[] primes;

    /**
     * values, imageIds and prime are read by the same position, and values sets the row count, so the
     * other two arrays must be at least as long.
     */
    public SEListAdapter(Activity context, String[] values,Integer[] imageIds,boolean[] prime) {
        super(context, R.layout.list_setting_layout, values);
        this.context = context;
        this.values = values;
        this.imageId = imageIds;
        this.primes = prime;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // A fresh row is inflated on every call; the view passed in is not reused.
        View rowView= inflater.inflate(R.layout.list_setting_layout, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.setting_title);

        RelativeLayout prime = (RelativeLayout) rowView.findViewById(R.id.prime_main);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.setting_icon);

        txtTitle.setText(values[position]);

        // Each element is a drawable resource id, unboxed here, so a null element throws a
        // NullPointerException.
        imageView.setImageResource(imageId[position]);
        // The marker is only ever made visible; since each row is newly inflated, a false entry
        // keeps the layout's default visibility.
        if(primes[position]) prime.setVisibility(View.VISIBLE);
        return rowView;
    }



}
