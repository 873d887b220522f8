/*
 * Shows a popup above an anchor view in its own panel window, slides its child sideways while it
 * is shown, and removes it again. The outer class holds the WindowManager, the inner FrameLayout d
 * that hosts the child, and the showing flag c_3 that a() reports. a(View, Rect) measures d at
 * screen width, places it against the anchor and adds it. a(int) then moves the child only while
 * the popup is shown, and c() removes it. The inner callbacks go to listener e, and the inner a()
 * also dismisses the popup.
 */
package org.adw.library.widgets.discreteseekbar.a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.adw.library.widgets.discreteseekbar.a.a.c;

public class b_2 {

    /**
     * The inner c_3 is the last centre x given to a(int), kept so that onLayout puts the child
     * back in the same place after a layout pass.
     */
    private class a_2 extends FrameLayout implements org.adw.library.widgets.discreteseekbar.a.b.b_2.a_2 {

        private org.adw.library.widgets.discreteseekbar.a.a_2 b;
        private int c_3;

        public a_2(Context context, AttributeSet attrs, int defStyleAttr, String indicatorContentDescription, int min, int max) {
            super(context);
            b = new org.adw.library.widgets.discreteseekbar.a.a_2(context, attrs, defStyleAttr, indicatorContentDescription, min, max);
            addView(b, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }

        /**
         * Notifies the listener if one is set, then dismisses the whole popup through the outer
         * c().
         */
        @Override
        public void a() {
            if (b_2.this.e != null) {
                b_2.this.e.a();
            }
            b_2.this.c();

        }

        /**
         * Moves b so that its centre lands on centerX. Example: width 60, left 100, centerX 200
         * gives 200-30-100=70, so left becomes 170 and the centre 200.
         */
        public void a(int centerX) {
            this.c_3 = centerX;

            int cLeft = (centerX - b.getMeasuredWidth() / 2) - b.getLeft();
            b.offsetLeftAndRight(cLeft);
            if (!c.a(this)) {
                invalidate();
            }
        }

        @Override
        public void b() {
            if (b_2.this.e != null) {
                b_2.this.e.b();
            }
        }

        /**
         * Uses the stored centre x rather than the bounds passed in, so a relayout keeps the child
         * where a(int) last put it, with its top at 0.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
            int w = b.getMeasuredWidth();
            int cLeft = (c_3 - w / 2);
            b.layout(cLeft, 0, cLeft + b.getMeasuredWidth(), b.getMeasuredHeight());
        }

        /**
         * Width comes from the spec, which d() sets to exactly the screen width; height is the
         * child's own, so the window is as tall as its content.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            int w = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(w, b.getMeasuredHeight());
        }
    }

    private final WindowManager b;
    /**
     * Optional; when null, the a() and b() callbacks go to nobody.
     */
    private org.adw.library.widgets.discreteseekbar.a.b.b_2.a_2 e;
    /**
     * The anchor's position in its window, filled on each show; f[0] is added to every later x so
     * anchor-relative offsets become window coordinates.
     */
    private int[] f = new int[2];
    /**
     * Screen size in pixels, refreshed on each show and used as the measure bounds in d().
     */
    Point a = new Point();
    private a_2 d;
    /**
     * True from a show that had a window token until c() runs.
     */
    private boolean c_3;

    public b_2(Context context, AttributeSet attrs, int defStyleAttr, String indicatorContentDescription, int min, int max) {
        b = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        d = new a_2(context, attrs, defStyleAttr, indicatorContentDescription, min, max);
    }


    /**
     * The popup belongs to the anchor's window token. The caller overwrites gravity, size and
     * position afterwards.
     */
    private WindowManager.LayoutParams a(IBinder token) {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.flags = c(windowParams.flags);
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowParams.token = token;
        windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        windowParams.setTitle("DiscreteSeekBar Indicator:" + Integer.toHexString(hashCode()));

        return windowParams;
    }

    /**
     * Places the content bottom, minus its bottom padding, at placement.bottom within the anchor.
     * Example: anchor y 500, bottom 40, height 120, padding 10 gives y=500-110+40=430, so the
     * padding starts at 540=500+40.
     */
    private void a(View anchor, WindowManager.LayoutParams windowParams, int bottomOffset) {

        final Resources res = anchor.getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        a.set(metrics.widthPixels, metrics.heightPixels);

        // The popup must be measured first, because the placement reads its measured height.
        d();

        final int contentHeight = d.getMeasuredHeight();

        final int distanceToTop = contentHeight - d.b.getPaddingBottom();

        anchor.getLocationInWindow(f);

        windowParams.x = 0;
        windowParams.y = f[1] - distanceToTop + bottomOffset;
        windowParams.width = a.x;
        windowParams.height = contentHeight;
    }

    private void a(WindowManager.LayoutParams windowParams) {
        b.addView(d, windowParams);
        d.b.c();
    }

    /**
     * Offsets that arrive while the popup is hidden are dropped.
     */
    public void a(int offset) {
        if (!a()) {
            return;
        }
        b(offset);
    }

    private void b(int offset) {
        d.a(offset + f[0]);
    }

    private int c(int flags) {
        // The popup takes no focus or touches and may extend past the window bounds
        return flags & ~(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    /**
     * Exactly the screen width wide and at most the screen height tall, so the content height used
     * for placement never exceeds the display.
     */
    private void d() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(a.x, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(a.y, View.MeasureSpec.AT_MOST);
        d.measure(widthSpec, heightSpec);
    }

    /**
     * If the popup is already shown, only d.b.c() runs and its position stays the same. If the
     * anchor has no window token, nothing happens and the popup stays hidden.
     */
    public void a(View anchor, Rect placement) {
        if (a()) {
            d.b.c();
            return;
        }
        IBinder windowToken = anchor.getWindowToken();
        if (windowToken != null) {
            WindowManager.LayoutParams windowParams = a(windowToken);
            windowParams.gravity = Gravity.TOP | Gravity.START;
            a(anchor, windowParams, placement.bottom);
            c_3 = true;
            // The child is placed before addView, so the popup first appears at the right x.
            b(placement.centerX());
            a(windowParams);
        }
    }

    public void a(CharSequence value) {
        d.b.setValue(value);
    }

    public void a(String label) {
        // Hides the popup before the label is handed to the child.
        c();

        if (d != null) {
            d.b.a(label);
        }
    }

    public void a(org.adw.library.widgets.discreteseekbar.a.b.b_2.a_2 listener) {
        this.e = listener;
    }

    public boolean a() {
        return c_3;
    }

    public void b() {
        d.b.d();
    }

    /**
     * The flag is cleared before removal, and removeViewImmediate detaches d at once; any
     * Throwable it raises is rethrown unchanged.
     */
    public void c() {
        if (a()) {
            c_3 = false;
            try {
                b.removeViewImmediate(d);
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
