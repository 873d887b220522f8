/*
 * Stand-in for the Crashlytics kit that MainActivity hands to Fabric.with. There is no crash
 * server: it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
