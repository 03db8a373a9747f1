// Stand-in written for this project: a small working replacement of MPAndroidChart's BarDataSet (the library is not served by any registry here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of bars. setColors gives one colour per entry, in entry order (the dashboard's
 * 100 "total" bar first, so the later bar shows over it). Before setColors is called the bars are
 * blue over a light grey total.
 */
public class BarDataSet implements IBarDataSet {

    private static final int DEFAULT_COLOR = 0xFF4A90D9;
    private static final int DEFAULT_TOTAL_COLOR = 0xFFD0D0D0;

    private List<BarEntry> values;
    private final String label;
    private int[] colors;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
        this.label = label;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values != null ? values : new ArrayList<BarEntry>();
    }

    /** Entry i is drawn in colors[i % colors.length]. */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public List<BarEntry> getValues() {
        return values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public int getColor(int entryIndex) {
        if (colors != null && colors.length > 0) {
            return colors[entryIndex % colors.length];
        }
        return entryIndex == 0 && values.size() > 1 ? DEFAULT_TOTAL_COLOR : DEFAULT_COLOR;
    }
}
