/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
 * Plain types only: the charts are ordinary Views that draw nothing of their own.
 */
package com.github.mikephil.charting.components;

/** A chart axis, handed to axis value formatters. */
public class AxisBase {
}
