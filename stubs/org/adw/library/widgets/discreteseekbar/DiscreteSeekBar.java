/*
 * Replacement for the DiscreteSeekBar library's slider, which no registry here serves.
 * android.widget.SeekBar does the sliding; while a drag lasts, the first commit's popup b_2 shows
 * the value in a bubble above the thumb.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.adw.library.widgets.discreteseekbar.a.b_2;

public class DiscreteSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnProgressChangeListener {

        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        /** A drag starts. */
        void a(DiscreteSeekBar seekBar);

        /** A drag ends. */
        void b(DiscreteSeekBar seekBar);
    }

    private final b_2 indicator;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new b_2(context, attrs, 0, "value", getMin(), getMax());
        setOnSeekBarChangeListener(this);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /** The thumb's bounds in this view's coordinates. */
    private Rect thumbRect() {
        Rect rect = new Rect(getThumb().getBounds());
        rect.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        return rect;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The cast picks the value setter; b_2.a(String) would close the popup to resize it.
        indicator.a((CharSequence) String.valueOf(progress));
        indicator.a(thumbRect().centerX());
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        indicator.a((CharSequence) String.valueOf(getProgress()));
        indicator.a(this, thumbRect());
        if (listener != null) {
            listener.a(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        indicator.b();
        if (listener != null) {
            listener.b(this);
        }
    }
}
