package com.ralvetro.iris.views;

import android.content.Context;
import android.widget.TextView;

import com.ralvetro.iris.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Chart marker that shows the tapped point's average words per minute.
 */
public class CustomMarkerView extends MarkerView {

    private TextView markerTextView;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTextView = (TextView) findViewById(R.id.markerTextView);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Values are integer averageWpm stored as floats, so the whole number is shown.
        markerTextView.setText(Math.round(e.getVal()) + " WPM");
    }
}
