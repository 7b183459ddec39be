package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in (stubs/) for the banner view. A loaded banner is a plain grey bar with the word "Ad"
 * on it, so that a person sees where the banner is; before loadAd it shows nothing.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.rgb(96, 96, 96));
        setTextColor(Color.WHITE);
        setText("Ad");
    }

    public void pause() {
    }

    public void resume() {
    }
}
