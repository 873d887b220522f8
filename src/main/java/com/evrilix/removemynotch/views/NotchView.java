/*
 * Paints a full-width overlay strip, one navigation bar high, anchored to the bottom of the
 * screen, in either the user's colour or black. Both the constructor and setColor check
 * AppSettings.isColorInNavigationBar: when it is off the strip is black and any colour passed to
 * setColor is ignored. getParams sizes and places the window from the navigation bar height that
 * ActivityHolder reports.
 */
package com.evrilix.removemynotch.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evrilix.removemynotch.util.ActivityHolder;
import com.evrilix.removemynotch.util.AppSettings;

public final class NotchView extends View {

    public NotchView(Context context) {
        this(context, null);
    }

    public NotchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(AppSettings.instance.isColorInNavigationBar(context)
                ? AppSettings.instance.getUserColor(context)
                : (Color.BLACK));
    }

    public final void setColor(int color) {

        Context context = this.getContext();
        setBackgroundColor(!AppSettings.instance.isColorInNavigationBar(context)
                ? (Color.BLACK)
                : color);
    }

    public final WindowManager.LayoutParams getParams() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Overlay that takes no focus or touches and may extend past the screen bounds
        params.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.type = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        // With bottom gravity, y counts upward from the bottom edge, so the negative offset below
        // moves the strip down by its own height, past the bottom edge that FLAG_LAYOUT_NO_LIMITS
        // allows it to cross.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        Context context = this.getContext();
        // The height and the offset both come from the same lookup, so the strip sits exactly one
        // bar height below the usual bottom position.
        params.height = ActivityHolder.Companion.getNavigationBarHeight(context);

        params.y = -ActivityHolder.Companion.getNavigationBarHeight(context);
        params.format = PixelFormat.TRANSLUCENT;

        return params;
    }
}
