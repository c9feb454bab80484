/*
 * STAND-IN for the ad SDK (com.google.android.gms.ads), which is not served here: only the members
 * that the app calls. Ads "load" at once; show opens the stand-in AdActivity.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
