// Stand-in for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart 3.0.x, not served).
// The app only clears the chart's description (null), so it has no members.
package com.github.mikephil.charting.components;

public class Description {
}
