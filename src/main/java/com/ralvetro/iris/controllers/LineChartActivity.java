/*
 * Draws the user's average reading speed as a line chart over the last 7 days, the last 30 days,
 * or the last 12 months. Each filter tap sets currentFilter and starts a load that rebuilds the
 * shared labels list, shows the spinner, and, when online, fetches ReadingDay or ReadingMonth
 * records. The callback matches records to label slots and hands the points to
 * setUpLineChartWithDataEntries, which draws the chart, highlights the button for currentFilter
 * and hides the spinner. When offline or on a database error, a dialog offers Try Again, which
 * reruns the same load, or OK, which draws an empty chart.
 */
package com.ralvetro.iris.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralvetro.iris.R;
import com.ralvetro.iris.models.ReadingDay;
import com.ralvetro.iris.models.ReadingMonth;
import com.ralvetro.iris.utilities.FirebaseErrorHandler;
import com.ralvetro.iris.utilities.NetworkUtil;
import com.ralvetro.iris.utilities.TimeDateHelper;
import com.ralvetro.iris.views.CustomMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.firebase.database.DatabaseError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LineChartActivity extends AppCompatActivity implements View.OnClickListener {

  private LineChart lineChart;
  private Button weekFilterButton, monthFilterButton, yearFilterButton;
  /**
   * Holds "week", "month" or "year"; it is set before each load starts and read only when the
   * chart is drawn, to pick the highlighted button.
   */
  private String currentFilter;
  private ProgressBar spinner;
  /**
   * X-axis labels of the latest load. Each load builds a new list, so a callback can compare
   * references to tell whether a later load has replaced its labels.
   */
  private ArrayList<String> labels;
  private LinearLayout mainStatsLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_line_chart);

    ImageView logo = (ImageView) findViewById(R.id.logo);
    logo.setOnClickListener(this);
    spinner = (ProgressBar) findViewById(R.id.spinner);
    mainStatsLayout = (LinearLayout) findViewById(R.id.mainStatsLayout);

    lineChart = (LineChart) findViewById(R.id.chartView);

    weekFilterButton = (Button) findViewById(R.id.weekFilterButton);
    weekFilterButton.setOnClickListener(this);

    monthFilterButton = (Button) findViewById(R.id.monthFilterButton);
    monthFilterButton.setOnClickListener(this);

    yearFilterButton = (Button) findViewById(R.id.yearFilterButton);
    yearFilterButton.setOnClickListener(this);

    setUpLineChartPreferences();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Every start, including a return from another screen, resets the view to the last 7 days.
    currentFilter = "week";
    loadReadingDaysIntoChartWithCount(7);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.logo:
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP goes back to the HomeActivity already in the back stack, finishing the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        break;
      case R.id.weekFilterButton:
        currentFilter = "week";
        loadReadingDaysIntoChartWithCount(7);
        break;
      case R.id.monthFilterButton:
        currentFilter = "month";
        loadReadingDaysIntoChartWithCount(30);
        break;
      case R.id.yearFilterButton:
        currentFilter = "year";
        loadReadingMonthsIntoChart();
        break;
      default:
        break;
    }
  }

  private void setUpLineChartPreferences() {
    CustomMarkerView mv = new CustomMarkerView(getApplicationContext(), R.layout.marker);
    lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
    lineChart.setBorderColor(ContextCompat.getColor(this, R.color.black));
    lineChart.setDrawBorders(true);
    lineChart.setDescription("");
    lineChart.setBorderWidth(2.0f);
    lineChart.getLegend().setEnabled(false);
    lineChart.setDoubleTapToZoomEnabled(false);
    lineChart.setScaleEnabled(false);
    lineChart.setMarkerView(mv);
    lineChart.setPinchZoom(false);
    lineChart.getAxisLeft().setDrawGridLines(false);
    lineChart.setDrawGridBackground(false);
    lineChart.getXAxis().setDrawGridLines(false);
  }

  private void loadReadingDaysIntoChartWithCount(final int numberOfDays) {
    startLoading();
    // Range bounds are Unix seconds (the label builder multiplies the start by 1000 for
    // milliseconds); the end is the end of today.
    long currentDateLong = TimeDateHelper.getBeginningOfDayFromNumberOfDaysAgo(numberOfDays);
    long todayDateLong = TimeDateHelper.getEndOfTodayInUnix();
    final ArrayList<Entry> entries = new ArrayList<>();
    setUpDayLabelsWithCount(numberOfDays, currentDateLong);
    // Keeps this load's own label list so the callback can spot that a later filter tap replaced
    // it.
    final ArrayList<String> dayLabels = labels;
    final DialogInterface.OnClickListener tryAgainListener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        loadReadingDaysIntoChartWithCount(numberOfDays);
      }
    };
    // On both failure paths no entries have been added yet, so OK draws an empty chart and takes
    // down the spinner.
    final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        setUpLineChartWithDataEntries(entries);
      }
    };
    if (NetworkUtil.isConnectedToInternet(this)) {
      ReadingDay.fetchReadingDaysWithDateRange(currentDateLong, todayDateLong, new ReadingDay.ReadingDaysFetchedCallbacks() {
        @Override
        public void onSuccess(ArrayList<ReadingDay> readingDays) {
          if (labels != dayLabels) {
            // A later filter tap has rebuilt the labels, and its own load draws the chart.
            return;
          }
          // Walks each label slot once and advances through readingDays only when the current
          // day's month-day text equals the slot, so days must arrive in ascending date order; a
          // day that matches no slot holds the pointer there. With 7 slots and readings on the
          // second and fifth label days, the entries land at x 1 and 4.
          int actualReadingDaysIndex = 0;
          for (int index = 0; index < numberOfDays; index++) {
            if (actualReadingDaysIndex != readingDays.size()) {
              ReadingDay readingDay = readingDays.get(actualReadingDaysIndex);
              String label = labels.get(index);
              // updatedAt is in seconds; multiplying by the long 1000L gives milliseconds without
              // int overflow, and the format matches the labels'.
              String readingDayLabel = TimeDateHelper.getMonthDayFormat().format(new Date(readingDay.updatedAt * 1000L));
              if (readingDayLabel.equals(label)) {
                // The entry's y is the day's average WPM and its x is the slot index; days with no
                // reading get no point rather than a zero.
                entries.add(new Entry(readingDay.averageWpm, index));
                actualReadingDaysIndex++;
              }
            }
          }
          setUpLineChartWithDataEntries(entries);
        }

        @Override
        public void onError(DatabaseError databaseError) {
          FirebaseErrorHandler.getAlertForDatabaseError(
              databaseError.getCode(),
              LineChartActivity.this,
              "Failed To Load Stats",
              "Try Again",
              tryAgainListener,
              okListener).show();
        }
      });
    } else {
      // With no connection nothing is fetched; the same dialog is shown as for a DISCONNECTED
      // database error.
      FirebaseErrorHandler.getAlertForDatabaseError(
          DatabaseError.DISCONNECTED,
          LineChartActivity.this,
          "Failed To Load Stats",
          "Try Again",
          tryAgainListener,
          okListener).show();
    }
  }

  /**
   * Builds numberOfDays consecutive month-day labels starting at currentDateLong, stepping one
   * calendar day each time, so a 23- or 25-hour day still gets one label. For 7 days, the last
   * label falls six days after the first.
   */
  private void setUpDayLabelsWithCount(int numberOfDays, long currentDateLong) {
    // A fresh list rather than clearing the old one, so callbacks of earlier loads still hold a
    // different reference.
    labels = new ArrayList<>();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(currentDateLong * 1000);
    for (int index = 0; index < numberOfDays; index++) {
      String actualDate = TimeDateHelper.getMonthDayFormat().format(calendar.getTime());
      labels.add(actualDate);
      calendar.add(Calendar.DAY_OF_MONTH, 1);
    }
  }

  /**
   * Same flow as the day loader but with 12 monthly slots; fetchReadingMonths takes no range, so
   * months outside the labelled year never match a slot.
   */
  private void loadReadingMonthsIntoChart() {
    startLoading();
    final ArrayList<Entry> entries = new ArrayList<>();
    setUpMonthLabels();
    final ArrayList<String> monthLabels = labels;
    final DialogInterface.OnClickListener tryAgainListener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        loadReadingMonthsIntoChart();
      }
    };
    final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        setUpLineChartWithDataEntries(entries);
      }
    };
    if (NetworkUtil.isConnectedToInternet(this)) {
      ReadingMonth.fetchReadingMonths(new ReadingMonth.ReadingMonthsFetchedCallbacks() {
        @Override
        public void onSuccess(ArrayList<ReadingMonth> readingMonths) {
          if (labels != monthLabels) {
            // A later filter tap has rebuilt the labels, and its own load draws the chart.
            return;
          }
          // Same ordered merge as for days, matched on month-year text; months must come in
          // ascending order.
          int actualReadingMonthsIndex = 0;
          for (int index = 0; index < 12; index++) {
            if (actualReadingMonthsIndex != readingMonths.size()) {
              ReadingMonth readingMonth = readingMonths.get(actualReadingMonthsIndex);
              String label = labels.get(index);
              Date updatedAtDate = new Date(readingMonth.updatedAt * 1000L);
              String readingLabel = TimeDateHelper.getMonthYearChartLabelFormat().format(updatedAtDate);
              if (readingLabel.equals(label)) {
                entries.add(new Entry(readingMonth.averageWpm, index));
                actualReadingMonthsIndex++;
              }
            }
          }
          setUpLineChartWithDataEntries(entries);
        }

        @Override
        public void onError(DatabaseError databaseError) {
          FirebaseErrorHandler.getAlertForDatabaseError(
              databaseError.getCode(),
              LineChartActivity.this,
              "Failed To Load Stats",
              "Try Again",
              tryAgainListener,
              okListener).show();
        }
      });
    } else {
      FirebaseErrorHandler.getAlertForDatabaseError(
          DatabaseError.DISCONNECTED,
          LineChartActivity.this,
          "Failed To Load Stats",
          "Try Again",
          tryAgainListener,
          okListener).show();
    }
  }

  /**
   * Builds 12 labels ending with the current month: the calendar steps back 11 months and then
   * forward one month per label, so a current month of June gives labels from the previous July
   * through this June.
   */
  private void setUpMonthLabels() {
    labels = new ArrayList<>();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(TimeZone.getDefault());
    calendar.add(Calendar.MONTH, -11);
    for (int index = 0; index < 12; index++) {
      String label = TimeDateHelper.getMonthYearChartLabelFormat().format(calendar.getTime());
      labels.add(label);
      calendar.add(Calendar.MONTH, 1);
    }
  }

  private void setUpLineChartWithDataEntries(ArrayList<Entry> entries) {
    LineDataSet dataset = new LineDataSet(entries, "");
    // The area under the line is filled only on API 21 and above; older versions draw the line
    // alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      dataset.setDrawFilled(true);
      dataset.setFillColor(ContextCompat.getColor(this, R.color.Green));
    } else {
      dataset.setDrawFilled(false);
    }
    dataset.setCircleSize(5f);
    dataset.setDrawValues(false);
    dataset.setColor(ContextCompat.getColor(this, R.color.black));
    dataset.setHighLightColor(ContextCompat.getColor(this, R.color.Green));
    dataset.setCircleColor(ContextCompat.getColor(this, R.color.Blue));
    // Entry x values are indexes into labels, so labels must be the list built by the same load as
    // these entries.
    LineData data = new LineData(labels, dataset);

    // Gives the selected filter's button the bright shape and the other two the dull one; any
    // other value leaves the backgrounds unchanged.
    switch (currentFilter) {
      case "week":
        weekFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.buttonshape));
        monthFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.dullbuttonshape));
        yearFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.dullbuttonshape));
        break;
      case "month":
        monthFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.buttonshape));
        weekFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.dullbuttonshape));
        yearFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.dullbuttonshape));
        break;
      case "year":
        yearFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.buttonshape));
        weekFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.dullbuttonshape));
        monthFilterButton.setBackground(ContextCompat.getDrawable(this, R.drawable.dullbuttonshape));
        break;
    }
    lineChart.invalidate();
    lineChart.setData(data);
    // The values rise into place over 1500 ms each time the chart is redrawn.
    lineChart.animateY(1500);
    stopLoading();
  }

  private void stopLoading() {
    spinner.setVisibility(View.INVISIBLE);
    mainStatsLayout.setVisibility(View.VISIBLE);
  }

  /**
   * The stats layout is hidden while loading, so the old chart is not shown beside the spinner.
   */
  private void startLoading() {
    spinner.setVisibility(View.VISIBLE);
    mainStatsLayout.setVisibility(View.INVISIBLE);
  }
}
