/* Stand-in for MPAndroidChart 2.x's XAxis: takes its settings and draws nothing. */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
