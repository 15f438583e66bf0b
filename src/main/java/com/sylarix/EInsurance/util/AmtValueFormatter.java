/*
 * Formats chart numbers as amounts for the charting library, both as a slice value formatter and
 * as an axis label formatter. Both paths use the same mFormat, and the value path puts the yen
 * sign first while the axis path puts it last.
 */
package com.sylarix.EInsurance.util;

import android.text.Html;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class AmtValueFormatter implements IValueFormatter,IAxisValueFormatter {
    protected DecimalFormat mFormat;
    public AmtValueFormatter() {
        // Groups thousands and keeps one decimal: 1234567.89 becomes "1,234,567.9" and 0.04
        // becomes "0.0".
        mFormat = new DecimalFormat("###,###,##0.0");
    }
    public AmtValueFormatter(DecimalFormat format) {
        this.mFormat = format;
    }
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        // yen sign, amount, then the pie slice label
    	// The cast means this formatter works only for pie entries; any other Entry type throws
    	// ClassCastException.
        return Html.fromHtml("&yen") + mFormat.format(value) + ((PieEntry)entry).getLabel();
    }
    /**
     * Returns 1 to match the default pattern's single fraction digit, whichever DecimalFormat the
     * constructor received.
     */
    public int getDecimalDigits() { return 1; }
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value) + Html.fromHtml("&yen");
    }
}
