// Stand-in for MPAndroidChart's Highlight (MPAndroidChart 3.0.x, not served). The stand-in chart
// draws no highlights and the app only clears them (null), so it has no members.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
