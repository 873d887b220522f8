/*
 * Shows the corner_drawable shape, tinted with the user's colour, as a small overlay window in the
 * top-left corner just below the status bar. The constructor takes the tint from AppSettings and
 * setColor re-tints it later. getParams builds the window layout, with its size from AppSettings'
 * scaled corner values, for whoever adds the view to the WindowManager.
 */
package com.evrilix.removemynotch.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evrilix.removemynotch.R;
import com.evrilix.removemynotch.util.AppSettings;

public final class CornerLeftView extends View {

    public CornerLeftView(Context context) {
        this(context, null);
    }

    public CornerLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable drawable = getResources().getDrawable(R.drawable.corner_drawable, null);
        drawable.setTint(AppSettings.instance.getUserColor(context));
        setBackground(drawable);


    }

    public final void setColor(int color) {

        // A freshly loaded drawable is tinted and set as the background rather than changing the
        // current background.
        Drawable drawable = getResources().getDrawable(R.drawable.corner_drawable, null);
        drawable.setTint(color);
        setBackground(drawable);
    }


    @SuppressLint("RtlHardcoded")
    public final WindowManager.LayoutParams getParams() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Without the not-touchable and not-focusable flags the overlay would block touches and
        // input meant for the apps underneath.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        params.type = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        params.gravity = Gravity.LEFT | Gravity.TOP;

        Context context = this.getContext();
        params.width = AppSettings.instance.getScaledCornerWidth(context);
        params.height = AppSettings.instance.getScaledCornerHeight(context);
        params.format = PixelFormat.TRANSLUCENT;


        // Shifts the window down by the platform's status_bar_height dimension, so with top
        // gravity the corner starts at the lower edge of the status bar.
        params.y = getResources().getDimensionPixelSize(getResources()
                .getIdentifier("status_bar_height", "dimen", "android"));

        return params;
    }
}
