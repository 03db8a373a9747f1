// Stand-in written for this project: a small working replacement of MPAndroidChart's XAxis (the library is not served by any registry here).
package com.github.mikephil.charting.components;

/** The axis of the bar slots (vertical in a horizontal bar chart). */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
