/* Stand-in for MPAndroidChart 2.x's Legend: takes its settings and draws nothing. */
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
