/*
 * STAND-IN for the ad SDK (com.google.android.gms.ads), which is not served here: only the members
 * that the app calls. Ads "load" at once; show opens the stand-in AdActivity.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
