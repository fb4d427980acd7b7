// Stand-in for Google Play services ads: com.google.android.gms.ads.AdListener.
package com.google.android.gms.ads;

/**
 * Hears about an ad's loading.
 */
public abstract class AdListener {

    /**
     * Called on the main thread when the ad has loaded. Does nothing by default.
     */
    public void onAdLoaded() {
    }
}
