/* Stand-in for MPAndroidChart 2.x's LineData: x-axis labels plus one data set. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final LineDataSet dataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    // Holds a single data set, at index 0.
    public LineDataSet getDataSetByIndex(int index) {
        return index == 0 ? dataSet : null;
    }
}
