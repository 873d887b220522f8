/*
 * Replacement for the DiscreteSeekBar library's value bubble, which no registry here serves: a
 * text view as wide as the wider of min and max, that tells its parent (the first commit's popup
 * container) when it opens and closes.
 */
package org.adw.library.widgets.discreteseekbar.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class a_2 extends TextView {

    public a_2(Context context, AttributeSet attrs, int defStyleAttr, String contentDescription, int min, int max) {
        // attrs and defStyleAttr are the slider's: the bubble keeps its own look.
        super(context);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF3F51B5);
        background.setCornerRadius(padding);
        setBackground(background);
        setContentDescription(contentDescription);
        String minText = String.valueOf(min);
        String maxText = String.valueOf(max);
        a(getPaint().measureText(minText) > getPaint().measureText(maxText) ? minText : maxText);
        setVisibility(View.INVISIBLE);
    }

    public void setValue(CharSequence value) {
        setText(value);
    }

    /** Resizes the bubble to fit the given text. */
    public void a(String text) {
        setMinWidth(Math.round(getPaint().measureText(text)) + getPaddingLeft() + getPaddingRight());
    }

    /** Opens the bubble. */
    public void c() {
        setVisibility(View.VISIBLE);
        ((org.adw.library.widgets.discreteseekbar.a.b.b_2.a_2) getParent()).b();
    }

    /** Closes the bubble; the parent then takes its window away. */
    public void d() {
        setVisibility(View.INVISIBLE);
        ((org.adw.library.widgets.discreteseekbar.a.b.b_2.a_2) getParent()).a();
    }
}
