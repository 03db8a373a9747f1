// Stand-in written for this project: a small working replacement of MPAndroidChart's Entry (the library is not served by any registry here).
package com.github.mikephil.charting.data;

/** One chart value: a position x and a value y. */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
