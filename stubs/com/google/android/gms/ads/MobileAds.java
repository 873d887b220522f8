/*
 * Stand-in for the Google Mobile Ads SDK, an ad service: there is no ad server, so nothing is
 * initialised, nothing loads and nothing shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
