/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
 * Plain types only: the charts are ordinary Views that draw nothing of their own.
 */
package com.github.mikephil.charting.data;

/** One data point (its value). */
public class Entry {

    /**
     * y is never read in this stub, whereas MPAndroidChart's Entry returns it from getY().
     */
    private final float y;

    public Entry(float y) {
        this.y = y;
    }
}
