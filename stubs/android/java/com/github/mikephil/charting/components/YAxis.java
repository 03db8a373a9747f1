// Stand-in written for this project: a small working replacement of MPAndroidChart's YAxis (the library is not served by any registry here).
package com.github.mikephil.charting.components;

/** The value axis (horizontal in a horizontal bar chart). */
public class YAxis extends AxisBase {
}
