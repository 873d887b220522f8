/*
 * Covers the status bar area with a full-width overlay in the user's colour. The constructor reads
 * that colour from AppSettings, and setColor replaces it without checking any setting. getParams
 * anchors the window at the top, makes it as tall as the platform's status_bar_height dimension,
 * and keeps it from taking touches or focus.
 */
package com.evrilix.removemynotch.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evrilix.removemynotch.util.AppSettings;

public final class StatusBarView extends View {

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(AppSettings.instance.getUserColor(context));
    }

    public final void setColor(int color) {
        setBackgroundColor(color);
    }

    public final WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.dimAmount = 0.001f;
        // Overlay flags
        params.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        params.type = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height comes from the system status_bar_height dimension, looked up by name in the
        // android package, so it follows the device's own status bar size.
        params.height = getResources().getDimensionPixelSize(getResources()
                .getIdentifier("status_bar_height", "dimen", "android"));
        params.format = PixelFormat.TRANSLUCENT;


        return params;
    }
}
