package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in (stubs/) for the ads SDK, which is not rebuilt: no ad service is reached from here.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
