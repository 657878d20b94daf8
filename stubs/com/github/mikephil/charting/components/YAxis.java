/* Stand-in for MPAndroidChart 2.x's YAxis: takes its settings and draws nothing. */
package com.github.mikephil.charting.components;

public class YAxis {

    public void setDrawGridLines(boolean enabled) {
    }
}
