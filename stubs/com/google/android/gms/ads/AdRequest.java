package com.google.android.gms.ads;

/**
 * Stand-in (stubs/) for an ad request; it carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
