// Stand-in for MPAndroidChart's ColorTemplate (MPAndroidChart 3.0.x, not served): colour palettes for
// slices (the stand-in's own colours).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Only four palettes are kept here; the library has others, such as VORDIPLOM_COLORS.
 */
public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 80, 110), Color.rgb(250, 170, 60), Color.rgb(250, 215, 80),
            Color.rgb(110, 200, 120), Color.rgb(70, 160, 220)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 60), Color.rgb(240, 120, 20), Color.rgb(250, 200, 20),
            Color.rgb(60, 150, 80), Color.rgb(40, 100, 180)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 235, 235), Color.rgb(150, 210, 215), Color.rgb(110, 180, 190),
            Color.rgb(80, 140, 160), Color.rgb(50, 100, 130)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(180, 160, 210), Color.rgb(240, 180, 200), Color.rgb(250, 220, 170),
            Color.rgb(180, 220, 180), Color.rgb(170, 200, 240)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
