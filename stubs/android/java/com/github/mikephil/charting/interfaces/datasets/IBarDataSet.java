// Stand-in written for this project: a small working replacement of MPAndroidChart's IBarDataSet (the library is not served by any registry here).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** What the bar chart reads from a data set to draw it. */
public interface IBarDataSet {

    String getLabel();

    List<BarEntry> getValues();

    int getEntryCount();

    /** Colour of the bar drawn for the entry at this index. */
    int getColor(int entryIndex);
}
