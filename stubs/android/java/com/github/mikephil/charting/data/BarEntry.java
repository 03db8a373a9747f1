// Stand-in written for this project: a small working replacement of MPAndroidChart's BarEntry (the library is not served by any registry here).
package com.github.mikephil.charting.data;

/** One bar: x is the bar's slot, y its length. */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
