/*
 * Shows the result of one reading run and, for a signed-in user, saves it. onCreate reads the word
 * count and minutes sent by ReadingActivity, then derives words per minute and a percentage
 * relative to 200. For a signed-in user the results stay hidden behind a saving layout until the
 * save succeeds or the failure alert is dismissed; without a user they appear at once. The buttons
 * restart the reading test, open the line chart or ask for sign-in first, or open a course website
 * after logging two analytics events.
 */
package com.ralvetro.iris.controllers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetro.iris.R;
import com.ralvetro.iris.models.ReadingSession;
import com.ralvetro.iris.utilities.FirebaseAuthHandler;
import com.ralvetro.iris.utilities.FirebaseErrorHandler;
import com.ralvetro.iris.utilities.MyApplication;
import com.ralvetro.iris.utilities.NetworkUtil;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;

public class StatsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Current Firebase user, read in onCreate and read again after the sign-in flow returns, so
     * later taps on the stats button skip the sign-in prompt.
     */
    private FirebaseUser mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        int wordCount = bundle.getInt("wordCount");
        double minutesSpentReading = bundle.getDouble("minutesSpentReading");
        // Same formula and rounding as in ReadingActivity, so the figure shown matches the one
        // that passed its 50 to 1500 check.
        int wordsPerMinute = (int) (wordCount / minutesSpentReading + 0.5);

        //set text views
        TextView readingSpeedTextView = (TextView) findViewById(R.id.readingSpeedTextView);
        TextView percentageTextView = (TextView) findViewById(R.id.percentageTextView);
        readingSpeedTextView.setText(wordsPerMinute + " WPM");

        String percentageString;
        // 200 words per minute is the baseline. 250 gives (50 / 200) * 100 = 25, shown as 25%
        // faster in green; 150 gives 25% slower in red. Exactly 200 shows the average message and
        // leaves the text color unchanged.
        if (wordsPerMinute > 200) {
            // The cast to double avoids integer division: 210 gives 10 / 200.0 = 0.05, which is
            // 5%, where int division would give 0.
            double percentageFaster = ((wordsPerMinute - 200) / (double) 200) * 100;
            int percentage = (int) (percentageFaster + 0.5);
            percentageString = "You read " + percentage + "% faster than average";
            percentageTextView.setTextColor(ContextCompat.getColor(this, R.color.DarkGreen));
        } else if (wordsPerMinute < 200) {
            double percentageSlower = ((200 - wordsPerMinute) / (double) 200) * 100;
            int percentage = (int) (percentageSlower + 0.5);
            percentageString = "You read " + percentage + "% slower than average";
            percentageTextView.setTextColor(ContextCompat.getColor(this, R.color.Red));
        } else {
            percentageString = "You read as fast as the average reader";
        }

        percentageTextView.setText(percentageString);

        //set buttons
        Button tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
        tryAgainButton.setOnClickListener(this);

        Button trackStatsButton = (Button) findViewById(R.id.trackStatsButton);
        trackStatsButton.setOnClickListener(this);

        Button signUpForACourseButton = (Button) findViewById(R.id.signUpForACourseButton);
        signUpForACourseButton.setOnClickListener(this);

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(this);

        //save stats if they are logged in
        mUser = FirebaseAuth.getInstance().getCurrentUser();

        // With no user nothing is saved, so the saving layout is dismissed straight away.
        if (mUser == null) {
            stopLoadingAndShowResults();
        } else {
            //create a reading session and save it
            ReadingSession readingSession = new ReadingSession(minutesSpentReading, wordCount);
            saveReadingSessionToDatabase(readingSession);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user is read again after handleAuthResponse has processed the sign-in result. The
        // chart opens only if a user now exists, so a cancelled sign-in leaves the stats screen as
        // it was.
        if (requestCode == FirebaseAuthHandler.RC_SIGN_IN) {
            FirebaseAuthHandler.handleAuthResponse(IdpResponse.fromResultIntent(data), resultCode, getApplicationContext());
            mUser = FirebaseAuth.getInstance().getCurrentUser();
            if (mUser != null) {
                navigateToLineChartPage();
            }
        }
    }

    /**
     * Try Again calls this method again with the same session, which checks the network again. OK
     * gives up on saving but still reveals the results.
     */
    private void saveReadingSessionToDatabase(final ReadingSession readingSession) {

        final DialogInterface.OnClickListener tryAgainListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                saveReadingSessionToDatabase(readingSession);
            }
        };

        final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                stopLoadingAndShowResults();
            }
        };

        if (NetworkUtil.isConnectedToInternet(this)) {
            readingSession.saveToFirebase(new ReadingSession.ReadingSessionSavedCallbacks() {
                @Override
                public void onSuccess() {
                    //stop loading and show results
                    stopLoadingAndShowResults();
                }

                @Override
                public void onError(DatabaseError databaseError) {
                    FirebaseErrorHandler.getAlertForDatabaseError(databaseError.getCode(), StatsActivity.this,
                            "Failed To Save Stats", "Try Again", tryAgainListener, okListener).show();
                }
            });
        } else {
            FirebaseErrorHandler.getAlertForDatabaseError(DatabaseError.DISCONNECTED,
                    this, "Failed To Save Stats",
                    "Try Again",
                    tryAgainListener,
                    okListener).show();
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tryAgainButton:
                tryAgainWithAnotherPassage();
                break;
            case R.id.trackStatsButton:
                handleTrackStatsButtonTap();
                break;
            case R.id.signUpForACourseButton:
                goToIrisWebsite();
                break;
            case R.id.logo:
                Intent intent = new Intent(StatsActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

        }

    }

    /**
     * Starts a new ReadingActivity, whose onCreate picks a new random passage, and finishes this
     * screen so Back does not return to the old results.
     */
    private void tryAgainWithAnotherPassage() {
        //reload the ReadingActivity view
        startActivity(new Intent(this, ReadingActivity.class));
        finish();
    }

    private void handleTrackStatsButtonTap() {
        if (mUser != null) {
            navigateToLineChartPage();
        } else {
            FirebaseAuthHandler.promptUserToSignIn(this, this);
        }
    }

    /**
     * Logs the visit to both the default tracker and the website tracker before leaving the app.
     */
    private void goToIrisWebsite() {
        MyApplication application = (MyApplication) getApplication();
        Tracker defaultTracker = application.getDefaultTracker();
        defaultTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Website")
                .setAction("Visited")
                .build());

        Tracker websiteTracker = application.getWebsiteTracker();
        websiteTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Mobile App")
                .setAction("Website Visited (My Reading Speed)")
                .build());


        String url = "http://www.courses.example/speed-courses/";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A specific browser package is tried first. If it is missing, startActivity throws
        // ActivityNotFoundException, and the catch clears the package so any app that handles the
        // URL can open it.
        i.setPackage("com.android.chrome");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            i.setPackage(null);
            startActivity(i);
        }
    }

    /**
     * Swaps the saving layout for the results. It runs on save success, on dismissing a save
     * failure, or directly in onCreate when no one is signed in.
     */
    private void stopLoadingAndShowResults() {
        //stop loading and show results
        RelativeLayout savingYourDataLayout = (RelativeLayout) findViewById(R.id.savingYourDataLayout);
        RelativeLayout resultsLayout = (RelativeLayout) findViewById(R.id.resultsLayout);

        savingYourDataLayout.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.VISIBLE);
    }

    private void navigateToLineChartPage() {
        startActivity(new Intent(this, LineChartActivity.class));
    }

}
