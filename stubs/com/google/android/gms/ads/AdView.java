/*
 * Stand-in for the ad library's AdView, which no registry this project reaches serves. It is a plain
 * View that the layout inflates; loadAd serves no ad and shows an empty grey banner in its place.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches no ad, unlike the library's; only sets grey.
     */
    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.LTGRAY);
    }
}
