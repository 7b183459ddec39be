package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in (stubs/) for the crash reporting SDK's entry point, which no registry here serves.
 * It starts nothing: no crash report leaves this machine.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
