/*
 * Replacement for the DiscreteSeekBar library's view helper, which no registry here serves.
 */
package org.adw.library.widgets.discreteseekbar.a.a;

import android.view.View;

public final class c {

    private c() {
    }

    /** Whether the view is in a layout pass. */
    public static boolean a(View view) {
        return view.isInLayout();
    }
}
