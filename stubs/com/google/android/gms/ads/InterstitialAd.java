package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in (stubs/) for a full-screen ad. loadAd makes it loaded and tells the listener
 * afterwards on the main thread, as a network answer would; show opens a plain dialog with the
 * word "Ad" that the back key closes.
 */
public class InterstitialAd {
    private Context mContext;
    private AdListener mListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        TextView text = new TextView(mContext);
        text.setText("Ad");
        text.setTextSize(40);
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mListener != null) mListener.onAdClosed();
            }
        });
        dialog.show();
        if (mListener != null) mListener.onAdOpened();
    }
}
