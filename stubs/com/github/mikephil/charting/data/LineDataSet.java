/* Stand-in for MPAndroidChart 2.x's LineDataSet: keeps its entries; the style settings are
   taken and dropped, since nothing is drawn. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {

    private final List<Entry> yVals;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillColor(int color) {
    }

    public void setCircleSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setCircleColor(int color) {
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public Entry getEntryForXIndex(int xIndex) {
        for (Entry entry : yVals) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }
}
