/*
 * Holds the tuning marker image, which MainActivity moves sideways on every UI tick by a ratio of
 * the marker's own width; the drawable switches to the on-target image when the ratio is within
 * 0.1 of centre.
 */
package com.ralsafen.oudtuner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MarkerFragment extends Fragment {

    ImageView imMarker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.marker_fragment,container,false);

        imMarker = (ImageView) view.findViewById(R.id.imMarker);
        // The starting x is 10% of the drawable's intrinsic width, converted with dpToPx.
        imMarker.setX(dpToPx(imMarker.getDrawable().getIntrinsicWidth()) * .1f);

        return view;
    }

    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The scale uses horizontal dpi over 160, e.g. xdpi 320 doubles the value.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * x = −ratio × width, so 0.45 puts the marker 0.45 widths left of its origin and −0.45 puts it
     * to the right; |ratio| ≤ 0.1 counts as on target.
     */
    public void shiftMarker(float ratio){
        //0: center
        //1: most left
        //-1: most right
        imMarker.setX(imMarker.getWidth() * ratio*-1.0f);

        //dead on?
        if(Math.abs(ratio) <= 0.1f) { //good -- dead on!
            imMarker.setImageResource(R.drawable.marker_pos_ok);
        }else{ //not there yet!
            imMarker.setImageResource(R.drawable.marker_pos);
        }
    }

}
