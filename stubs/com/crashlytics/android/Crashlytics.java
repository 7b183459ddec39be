package com.crashlytics.android;

/**
 * Stand-in (stubs/) for the crash reporting kit handed to Fabric.with; it does nothing.
 */
public class Crashlytics {
}
