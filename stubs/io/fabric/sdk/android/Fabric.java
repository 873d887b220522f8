/*
 * Stand-in for Fabric's crash-reporting SDK, which no registry here serves. There is no crash
 * server: with() starts nothing and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Crashlytics crashlytics) {
    }
}
