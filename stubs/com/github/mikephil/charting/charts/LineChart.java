/* Stand-in for MPAndroidChart 2.x's LineChart: keeps its data and marker view, draws nothing;
   highlightValue hands the picked entry to the marker view as a tap would. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * MPAndroidChart lets highlightValue clear the highlight when an index has no data set. Here such
 * an index, or a chart with no data, gives a NullPointerException.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Legend legend = new Legend();
    private MarkerView markerView;
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public Legend getLegend() {
        return legend;
    }

    // Appearance and touch settings: nothing is drawn or touched here, so they are not kept.
    public void setBorderColor(int color) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void setBorderWidth(float width) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void animateY(int durationMillis) {
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /**
     * This calls refreshContent at once, and a null marker view throws. The library hands the
     * highlight to the marker only while drawing, and only if a marker is set.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        Entry entry = data.getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);
        if (entry != null) {
            markerView.refreshContent(entry, new Highlight(xIndex, dataSetIndex));
        }
    }
}
