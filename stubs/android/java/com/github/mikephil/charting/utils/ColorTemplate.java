// Stand-in written for this project: a small working replacement of MPAndroidChart's ColorTemplate (the library is not served by any registry here).
package com.github.mikephil.charting.utils;

/** Colour helpers. */
public class ColorTemplate {

    private ColorTemplate() {
    }

    /** Parses "#RRGGBB" (the '#' is optional) into an opaque ARGB colour int. */
    public static int rgb(String hex) {
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        int rgb = (int) Long.parseLong(digits, 16);
        return 0xFF000000 | (rgb & 0xFFFFFF);
    }
}
