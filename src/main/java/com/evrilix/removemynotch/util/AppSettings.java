/*
 * Stores the app's user choices (a color, navigation-bar flags, corner size, rounding, a running
 * flag, an interstitial timestamp and an alarm counter) in the default SharedPreferences of
 * whatever Context is passed in. Every access goes through the one SettingsStore held in
 * AppSettings.instance. Each setter writes one key that its getter reads back, and each getter
 * returns a fixed default when that key was never written. No call order is required, since every
 * method opens the preferences afresh.
 */
package com.evrilix.removemynotch.util;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

public final class AppSettings {

    /**
     * The single shared store; the private constructor below keeps it the only instance.
     */
    public static final SettingsStore instance = new SettingsStore();

    public static final class SettingsStore {

        private SettingsStore() {}

        public final void setUserColor(Context context, int color) {
            // Throws before touching preferences if the context is null; every method starts with
            // this check.
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so getUserColor sees the new value right away.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("userColor_removemynotch", color).apply();
        }

        public final int getUserColor(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // Returns Color.BLACK until a color has been saved.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("userColor_removemynotch", Color.BLACK);
        }

        public final void setColorInNavigationBar(Context context, boolean colorInNavigation) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // The key string must match the one in isColorInNavigationBar exactly, or the flag
            // will always read as false.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("colorInNavigtionBar_removemynotch", colorInNavigation).apply();
        }

        public final boolean isColorInNavigationBar(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("colorInNavigtionBar_removemynotch", false);
        }

        public final void setNavigationBar(Context context, boolean enable) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // Shares no key with setColorInNavigationBar, so the two flags are stored separately.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NavigtionBar_removemynotch", enable).apply();
        }

        public final boolean isNavigationBar(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NavigtionBar_removemynotch", false);
        }

        public final void setCornerWidth(Context context, int width) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cornerWidth_removemynotch", width).apply();
        }

        /**
         * Reads the stored dp value (24 if unset) and passes it to ActivityHolder.Companion.dpToPx
         * with the same context to get pixels.
         */
        public final int getScaledCornerWidth(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            int width = PreferenceManager.getDefaultSharedPreferences(context).getInt("cornerWidth_removemynotch", 24);
            return ActivityHolder.Companion.dpToPx(context, width);
        }

        /**
         * Returns the raw stored value without scaling, with the same default of 24 as the scaled
         * getter, so the two always start from the same number.
         */
        public final int getCornerWidth(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("cornerWidth_removemynotch", 24);
        }

        public final void setCornerHeight(Context context, int height) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cornerHeight_removemynotch", height).apply();
        }

        /**
         * Same as getScaledCornerWidth but for the height key, again defaulting to 24 before
         * conversion.
         */
        public final int getScaledCornerHeight(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            int height = PreferenceManager.getDefaultSharedPreferences(context).getInt("cornerHeight_removemynotch", 24);
            return ActivityHolder.Companion.dpToPx(context, height);
        }

        public final int getCornerHeight(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // Unscaled counterpart of getScaledCornerHeight, reading the same key and default.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("cornerHeight_removemynotch", 24);
        }

        public final void setRounded(Context context, boolean rounded) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isRounded_removemynotch", rounded).apply();
        }

        public final boolean isRounded(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isRounded_removemynotch", false);
        }

        public final void setRunning(Context context, boolean isRunning) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isRunning_removemynotch", isRunning).apply();
        }

        public final boolean isRunning(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // Reads false until setRunning has stored a value, so a fresh install reports not
            // running.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isRunning_removemynotch", false);
        }

        public final void setLastInterstitial(Context context, long timestamp) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("lastInterstitial_removemynotch", timestamp).apply();
        }

        public final long getLastInterstitial(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // Returns 0 when no timestamp has been stored, so any comparison against it treats the
            // last interstitial as long past.
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("lastInterstitial_removemynotch", 0L);
        }

        public final int getAlarmTriggered(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // The count starts at 0 and is changed only by incrementAlarmTriggered.
            return PreferenceManager.getDefaultSharedPreferences(context).getInt("alarmTriggered_removemynotch", 0);
        }

        public final void incrementAlarmTriggered(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            // Reads the current count and writes it back plus one; for example, a stored 2 becomes
            // 3, and an unset key gives 0 + 1 = 1.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("alarmTriggered_removemynotch", getAlarmTriggered(context) + 1).apply();
        }
    }
}
