/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad. There is no ad server: no ad is ever
 * loaded, so none shows and the listener is never called by this stand-in.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void b() {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
