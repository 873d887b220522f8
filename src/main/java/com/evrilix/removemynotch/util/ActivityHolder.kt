/*
 * Holds a static reference to the current MainActivity and gathers display and system helpers used
 * by the overlays. isActivityVisible combines the held activity with its overlay-permission check.
 * NotchService draws only while that returns true, so drawing depends on setActivity having been
 * given a non-null activity.
 */
package com.evrilix.removemynotch.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.TypedValue
import com.evrilix.removemynotch.activities.MainActivity

class ActivityHolder {

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var mainActivity: MainActivity? = null

        fun getActivity(): MainActivity? {
            return mainActivity
        }

        fun setActivity(activity: MainActivity?) {
            mainActivity = activity
        }

        /**
         * applyDimension scales dp by the screen density; for example, 10 dp at density 2.75 gives
         * 27.5, which Math.round turns into 28.
         */
        fun dpToPx(ctx: Context, value: Int): Int {
            return Math.round(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    value.toFloat(),
                    ctx.resources.displayMetrics
                )
            )
        }

        fun hasNavigationBar(ctx: Context): Boolean {
            val id = ctx.resources.getIdentifier("config_showNavigationBar", "bool", "android")
            // getIdentifier returns 0 when the framework resource is missing, which is why id must
            // be above 0 before the resource is read.
            return if (id > 0 && ctx.resources.getBoolean(id)) {
                true
            } else Build.MODEL.contains("Android SDK built for x86") // for emulator
        }

        fun isServiceRunning(serviceClassName: String, ctx: Context): Boolean {
            val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (info in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (info.service.className == serviceClassName) return true
            }
            return false
        }

        fun getNavigationBarHeight(ctx: Context): Int {
            return when {
                hasNavigationBar(ctx) -> ctx.resources.getDimensionPixelSize(
                    ctx.resources.getIdentifier(
                        "navigation_bar_height",
                        "dimen",
                        "android"
                    )
                )
                else -> 0
            }
        }

        /**
         * Returns false when no activity is held or when the permission check throws.
         */
        fun isActivityVisible(): Boolean {
            return try {
                getActivity() != null && this.getActivity()!!.checkOverlayPermission()
            } catch (e: Exception) {
                false
            }

        }
    }
}
