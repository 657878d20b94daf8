/*
 * Runs one timed reading test. When nobody is signed in, onCreate fills the preview and full-text
 * views with one of the built-in passages; otherwise it uses a randomly chosen passage fetched
 * from Firebase. countWords stores that passage's length in mWordCount. Start records the time and
 * shows the scroll view. Stop turns the elapsed time and word count into words per minute, then
 * either rejects the run with an alert that recreates the activity or sends the minutes and word
 * count on to StatsActivity.
 */
package com.ralvetro.iris.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvetro.iris.R;
import com.ralvetro.iris.models.Passage;
import com.ralvetro.iris.utilities.DialogHelper;
import com.ralvetro.iris.utilities.FirebaseErrorHandler;
import com.ralvetro.iris.utilities.MyApplication;
import com.ralvetro.iris.utilities.NetworkUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;

import java.util.Random;

public class ReadingActivity extends AppCompatActivity implements View.OnClickListener {

    //view
    private RelativeLayout mPassagePreviewContainer;

    //data
    private Tracker mTracker;
    /**
     * Wall-clock milliseconds when Start was tapped; only startReading sets it, and stopReading
     * measures from it.
     */
    private long mStartTime;
    /**
     * Words in the text actually displayed, set by setUpUIWithPassage; it stays 0 until a passage
     * has loaded.
     */
    private int mWordCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);

        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(this);

        mPassagePreviewContainer = (RelativeLayout) findViewById(R.id.passagePreviewContainer);
        Button startReadingButton = (Button) findViewById(R.id.startReadingButton);
        startReadingButton.setOnClickListener(this);

        Button stopReadingButton = (Button) findViewById(R.id.stopReadingButton);
        stopReadingButton.setOnClickListener(this);

        //if current user is not logged in

        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // get a random passage from the pre-selected ones
            Passage randomPassage = Passage.getRandomDefaultPassage(randomInRange(0, 9));
            // randomInRange(0, 9) draws one of ten indices, 0 through 9 inclusive.
            // setUpUIWithPassage then hides the loading cover and shows the preview.
            setUpUIWithPassage(randomPassage);
        } else {
            //Load a reading passage from firebase

            loadReadingPassageFromFirebase();

        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startReadingButton:
                startReading();
                break;
            case R.id.stopReadingButton:
                stopReading();
                break;
            case R.id.logo:
                Intent intent = new Intent(ReadingActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    private void startReading() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Reading Sessions")
                .setAction("Start")
                .build());

        // get system's current time in milliseconds
        mStartTime = System.currentTimeMillis();

        //hide the passage preview and change state to reading
        mPassagePreviewContainer.setVisibility(View.GONE);

        //show the scroll view with the passage
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.scrollTo(0, scrollView.getTop());
        scrollView.setVisibility(View.VISIBLE);

    }

    private void stopReading() {

        //triggered when the reading ends
        long endTime = System.currentTimeMillis();

        // The milliseconds are divided by 1000 in long arithmetic first, so the time is cut to
        // whole seconds before the conversion to minutes: 90500 ms gives 90 s, which is 1.5
        // minutes. A run shorter than one second gives 0.0 minutes.
        double minutesSpentReading = ((endTime - mStartTime) / 1000) / 60.0;

        // Adding 0.5 before the int cast rounds to the nearest whole number: 301 words over 1.5
        // minutes is 200.67, plus 0.5 gives 201.17, cast to 201. With 0.0 minutes and a positive
        // count, the quotient is infinite and the cast gives Integer.MAX_VALUE, which falls into
        // the over-1500 branch.
        int wordsPerMinute = (int) (mWordCount / minutesSpentReading + 0.5);

        // Runs outside 50 to 1500 words per minute are neither logged as finished nor passed on.
        // Each alert's button recreates the activity, so onCreate runs again and picks a new
        // random passage.
        if (wordsPerMinute < 50) {
            // probably not well in focus or reading
            // very slowly
            DialogHelper.displayAlert("Speed Up!",
                    "It seems you have read at a much slower than normal pace. Make " +
                            "sure that you are reading without getting distracted.",
                    this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            recreate();
                        }
                    });
        } else if (wordsPerMinute > 1500) {
            // did not really read the article
            DialogHelper.displayAlert("Slow Down!",
                    "It seems you have skimmed through the passage. Make sure that you " +
                            "are reading at a normal pace with optimal comprehension.",
                    this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            recreate();
                        }
                    });
        } else {
            // Only accepted runs are logged as finished. StatsActivity recomputes words per minute
            // from these two extras with the same rounding, so the key names must match what it
            // reads.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Reading Sessions")
                    .setAction("Finish")
                    .build());

            Intent intent = new Intent(ReadingActivity.this, StatsActivity.class);
            intent.putExtra("minutesSpentReading", minutesSpentReading);
            intent.putExtra("wordCount", mWordCount);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Fills both the preview and the full-text views from one passage, then swaps the loading
     * cover for the preview. It is called either directly from onCreate or from the Firebase
     * success callback.
     */
    private void setUpUIWithPassage(Passage passage) {

        RelativeLayout loadingCover = (RelativeLayout) findViewById(R.id.loadingCoverLayout);
        TextView previewTitle = (TextView) findViewById(R.id.titlePreviewTextView);
        TextView previewAuthor = (TextView) findViewById(R.id.authorPreviewTextView);
        RelativeLayout passagePreviewContainer = (RelativeLayout) findViewById(R.id.passagePreviewContainer);

        TextView title = (TextView) findViewById(R.id.titleTextView);
        TextView author = (TextView) findViewById(R.id.authorTextView);
        TextView body = (TextView) findViewById(R.id.bodyTextView);

        previewTitle.setText(passage.getmPassageTitle());
        title.setText(passage.getmPassageTitle());

        String authorString = "By " + passage.getmAuthor();
        author.setText(authorString);
        previewAuthor.setText(authorString);


        // small screens get the long tab runs collapsed
        String bodyString = passage.getmBody();
        // Masking screenLayout keeps only the size bits, so the small-screen check ignores the
        // other flags packed into the same field.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            // replaceAll takes a regular expression, and six tabs contain no special characters,
            // so each run of six tabs in a row becomes one tab. Tabs are not letters, so the word
            // count is unchanged.
            bodyString = passage.getmBody().replaceAll("\t\t\t\t\t\t", "\t");
        }
        body.setText(bodyString);

        mWordCount = countWords(bodyString);
        loadingCover.setVisibility(View.GONE);
        passagePreviewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Both failure paths share these two listeners. Try Again re-enters this method, which checks
     * connectivity again and draws a new random ID; the other button finishes the activity.
     * Online, randomInRange(0, 49) picks one of fifty IDs.
     */
    private void loadReadingPassageFromFirebase() {

        final DialogInterface.OnClickListener tryAgainListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                loadReadingPassageFromFirebase();
            }
        };

        final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                finish();
            }
        };

        if (NetworkUtil.isConnectedToInternet(this)) {
            Passage.getPassageFromFirebaseWithRandomId(randomInRange(0, 49), new Passage.PassageCallbacks() {
                @Override
                public void onPassageSuccess(Passage passage) {
                    setUpUIWithPassage(passage);
                }

                @Override
                public void onPassageError(DatabaseError databaseError) {
                    FirebaseErrorHandler.getAlertForDatabaseError(databaseError.getCode(), ReadingActivity.this,
                            "Failed To Load Reading Passage",
                            "Try Again", tryAgainListener, okListener).show();
                }
            });
        } else {
            FirebaseErrorHandler.getAlertForDatabaseError(DatabaseError.DISCONNECTED, this,
                    "Failed To Load Reading Passage", "Try Again", tryAgainListener, okListener).show();
        }

    }

    // Word count algorithm
    public static int countWords(String s) {
        // Counts runs of letters. A run ends at any non-letter, including digits and apostrophes,
        // or at the last character. For "Hi there", the space closes "Hi" for 1, and the final "e"
        // at endOfLine adds the second. "don't" counts as 2 because the apostrophe splits it. An
        // empty string returns 0.
        int wordCount = 0;

        boolean word = false;
        int endOfLine = s.length() - 1;

        for (int i = 0; i < s.length(); i++) {
            // if the char is a letter, word = true.
            if (Character.isLetter(s.charAt(i)) && i != endOfLine) {
                word = true;
                // if char isn't a letter and there have been letters before,
                // counter goes up.
            } else if (!Character.isLetter(s.charAt(i)) && word) {
                wordCount++;
                word = false;
                // last word of String; if it doesn't end with a non letter, it
                // wouldn't count without this.
            } else if (Character.isLetter(s.charAt(i)) && i == endOfLine) {
                wordCount++;
            }
        }
        return wordCount;
    }

    /**
     * Returns a value from low to high inclusive, because offset is the number of possible values:
     * (0, 9) calls nextInt(10), which gives 0 to 9. Each call creates a new Random.
     */
    public int randomInRange(int low, int high) {
        int offset = high - low + 1; // Width of interval
        Random rand = new Random();
        return low + rand.nextInt(offset);
    }


}
