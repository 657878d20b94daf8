/*
 * Sets up the app-wide rating prompt when the process starts and hands out Google Analytics
 * trackers. Each tracker is built on first request and kept for the life of this Application
 * object.
 */
package com.ralvetro.iris.utilities;

import android.app.Application;

import com.ralvetro.iris.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.kobakei.ratethisapp.RateThisApp;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // App rating prompt
        RateThisApp.Config config = new RateThisApp.Config(5, 10);
        config.setTitle(R.string.rateAlertTitle);
        config.setMessage(R.string.rateAlertMessage);
        config.setYesButtonText(R.string.rateAlertRateButton);
        config.setNoButtonText(R.string.rateAlertNoButton);
        config.setCancelButtonText(R.string.rateAlertLaterButton);
        // Runs once per process, since Application.onCreate runs before any activity is created.
        RateThisApp.init(config);
    }

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    // Google Analytics trackers
    private Tracker mTracker;
    private Tracker websiteTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return default tracker for this application.
     */
    public synchronized Tracker getDefaultTracker() {
        // Because the null check runs inside a synchronized method, concurrent callers get one
        // shared instance, not two trackers.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public synchronized Tracker getWebsiteTracker() {
        if (websiteTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Unlike the default tracker, which is built from the XML config, this one is created
            // from the PROPERTY_ID string.
            websiteTracker = analytics.newTracker(PROPERTY_ID);
        }
        return websiteTracker;
    }
}
