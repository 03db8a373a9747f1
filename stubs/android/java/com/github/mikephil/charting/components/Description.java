// Stand-in written for this project: a small working replacement of MPAndroidChart's Description (the library is not served by any registry here).
package com.github.mikephil.charting.components;

/** The chart's description text; this stand-in only keeps the enabled flag (no text is drawn). */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
