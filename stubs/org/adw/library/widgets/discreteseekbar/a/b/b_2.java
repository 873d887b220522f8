/*
 * Replacement for the DiscreteSeekBar library's bubble listener holder, which no registry here
 * serves.
 */
package org.adw.library.widgets.discreteseekbar.a.b;

public final class b_2 {

    private b_2() {
    }

    /** Told by the value bubble when it closes and opens. */
    public interface a_2 {

        /** Closed. */
        void a();

        /** Opened. */
        void b();
    }
}
