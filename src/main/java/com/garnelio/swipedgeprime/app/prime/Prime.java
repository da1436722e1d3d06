/*
 * Builds and shows a title-less dialog promoting the prime edition. Picasso fills its five
 * screenshot image views with remote pictures, each showing a local placeholder until its download
 * arrives. The action button only shows a toast and closes the dialog, and a second toast appears
 * right after the dialog opens. Callers just pass a Context that can host a dialog.
 */
package com.garnelio.swipedgeprime.app.prime;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garnelio.swipedgeprime.app.R;

public class Prime {
    public static final boolean primeVersion = true;
    public static final String PRIME_URL = "https://play.google.com/store/search?q=sidebar";

    public static void primeDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // The title feature has to be requested before setContentView; Android refuses window
        // features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prime_layout);
        // The lookups only work after setContentView, because before that the dialog holds none of
        // these views and findViewById would return null.
        ImageView theme = (ImageView) dialog.findViewById(R.id.themes_screenshot);
        ImageView width = (ImageView) dialog.findViewById(R.id.width_screenshot);
        ImageView grid = (ImageView) dialog.findViewById(R.id.grid_screenshot);
        ImageView brightness = (ImageView) dialog.findViewById(R.id.brightness_screenshot);
        ImageView placements = (ImageView) dialog.findViewById(R.id.placement_screenshot);

        // Picasso loads asynchronously, so the dialog can be shown at once while each image view
        // shows the themes_refresh placeholder until its picture arrives or fails.
        Picasso.with(context)
                    .load("http://res.cloudinary.com/CLOUD_NAME/image/upload/v1465824262/1_iffywe.png")
                .placeholder(R.drawable.themes_refresh)
                    .into(theme);
        Picasso.with(context)
                .load("http://res.cloudinary.com/CLOUD_NAME/image/upload/v1465824209/4_zo3xqs.png")
                .placeholder(R.drawable.themes_refresh)
                .into(width);
        Picasso.with(context)
                .load("http://res.cloudinary.com/CLOUD_NAME/image/upload/v1465824121/5_xfmnzh.png")
                .placeholder(R.drawable.themes_refresh)
                .into(grid);
        Picasso.with(context)
                .load("http://res.cloudinary.com/CLOUD_NAME/image/upload/v1465825152/2_n7hgft.png")
                .placeholder(R.drawable.themes_refresh)
                .into(brightness);
        Picasso.with(context)
                .load("http://res.cloudinary.com/CLOUD_NAME/image/upload/v1465824315/7_bneayg.png")
                .placeholder(R.drawable.themes_refresh)
                .into(placements);
        ImageView primeUrl = (ImageView) dialog.findViewById(R.id.prime_url);
        // The listener keeps the final dialog and context, so a click dismisses this same dialog
        // after showing its toast.
        primeUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Prime version will be available soon ..", Toast.LENGTH_SHORT).show();
              dialog.dismiss();
            }
        });
        dialog.show();
        // Shown straight after dialog.show(), so this toast accompanies every opening of the
        // dialog, before the user has touched anything.
        Toast.makeText(context, "You must purchase prime version", Toast.LENGTH_SHORT).show();

    }
}
