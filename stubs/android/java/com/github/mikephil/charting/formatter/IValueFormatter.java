// Stand-in written for this project: a small working replacement of MPAndroidChart's IValueFormatter (the library is not served by any registry here).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

/** Turns an entry's value into the text drawn next to its bar. */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
