/*
 * Robolectric tests that run the login screen through its Google and Facebook sign-in paths, the
 * offline case and the launcher setup. setUp signs Firebase out and builds a fresh LoginActivity
 * into the shared activity field for each test. signInWith clicks a sign-in button, checks that
 * the loading cover appears, and then plays a result back into the activity as if the sign-in
 * screen had answered. Each test then checks the toast text, the last analytics hit, the next
 * started activity and whether the screen finished. The last test checks the logo on four screens.
 */
package com.ralvetro.iris.controllers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvetro.iris.R;
import com.ralvetro.iris.TestHelpers;
import com.ralvetro.iris.utilities.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ralvetro.iris.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // Signing out first means no test starts with a current user;
        // failedGoogleResultBringsTheButtonsBack asserts a null user, which depends on this.
        FirebaseAuth.getInstance().signOut();
        // setup() takes the activity through create, start and resume, so its views exist and
        // findViewById works in every test.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * True only when the main layout is VISIBLE and the loading cover is not; a cover that is GONE
     * or INVISIBLE both count as hidden.
     */
    private boolean buttonsShown() {
        return activity.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.loadingCoverLayout).getVisibility() != View.VISIBLE;
    }

    /** Clicks a sign-in button and answers the sign-in screen with a result. */
    private Intent signInWith(int button, int resultCode, Intent data) {
        activity.findViewById(button).performClick();
        // Asserting here makes every sign-in path go through the loading state before any result
        // arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingCoverLayout).getVisibility());
        // This takes the pending request off the queue; if the click started nothing, request is
        // null and the next line throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult sends the answer back under the request code the activity used, so the
        // activity's own result handling runs.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idle();
        // The request intent is returned so callers can check which sign-in screen was asked for,
        // such as the Google action on the next test.
        return request.intent;
    }

    @Test
    public void launcherIsTheLoginScreenWithBothSignInButtons() {
        // A launcher intent limited to this package; resolving it to LoginActivity shows the
        // manifest makes the login screen the entry point.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(activity.getPackageName());
        assertEquals(LoginActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(main, 0).activityInfo.name);
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(activity.findViewById(R.id.signInWithGoogleButton).isShown());
        assertTrue(activity.findViewById(R.id.signInWithFacebookButton).isShown());
    }

    @Test
    public void googleAccountSignsInAndOpensHome() {
        // The token "Ada" reappears in the expected toast "Signed In As Ada", so in this test the
        // shown name comes from the returned data.
        Intent request = signInWith(R.id.signInWithGoogleButton, Activity.RESULT_OK,
                new Intent().putExtra("idToken", "Ada"));
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", request.getAction());
        assertEquals("Signed In As Ada", ShadowToast.getTextOfLatestToast());
        Map<String, String> hit = lastHit();
        assertEquals("Login", hit.get("category"));
        assertEquals("Google", hit.get("action"));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedGoogleResultBringsTheButtonsBack() {
        // A cancelled Google result with no data still gives a failure toast, unlike a Facebook
        // cancel in the test below.
        signInWith(R.id.signInWithGoogleButton, Activity.RESULT_CANCELED, null);
        assertEquals("Google Sign-In Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(buttonsShown());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void facebookLoginSignsIn() {
        signInWith(R.id.signInWithFacebookButton, Activity.RESULT_OK,
                new Intent().putExtra("accessToken", "Bob"));
        assertEquals("Signed In As Bob", ShadowToast.getTextOfLatestToast());
        assertEquals("Facebook", lastHit().get("action"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookCancelOnlyRestoresButtonsAndErrorSaysFailed() {
        // A Facebook cancel reaches the callback's cancel branch, which must restore the buttons
        // and show no toast at all.
        signInWith(R.id.signInWithFacebookButton, Activity.RESULT_CANCELED, null);
        assertTrue(buttonsShown());
        assertEquals(0, ShadowToast.shownToastCount());

        // RESULT_FIRST_USER is neither OK nor CANCELED, so it takes the error branch; the second
        // click also proves the buttons were usable again.
        signInWith(R.id.signInWithFacebookButton, Activity.RESULT_FIRST_USER, null);
        assertEquals("Facebook Sign-In Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(buttonsShown());
    }

    @Test
    public void offlineSignInShowsNetworkErrorAndOkClosesTheScreen() {
        goOffline();
        activity.findViewById(R.id.signInWithGoogleButton).performClick();
        AlertDialog dialog = dialog();
        assertEquals("Network Error", title(dialog));
        assertEquals("Please check your network connection and try again.", message(dialog));
        assertEquals("Try Again", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Offline, the click must open the dialog instead of starting any sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoOnEachScreenGoesHomeWithClearTop() {
        // StatsActivity needs both extras to build; 200 words in 1.0 minute.
        Intent stats = new Intent(RuntimeEnvironment.getApplication(), StatsActivity.class)
                .putExtra("wordCount", 200).putExtra("minutesSpentReading", 1.0);
        Activity[] screens = {activity,
                Robolectric.buildActivity(ReadingActivity.class).setup().get(),
                Robolectric.buildActivity(StatsActivity.class, stats).setup().get(),
                Robolectric.buildActivity(LineChartActivity.class).setup().get()};
        for (Activity screen : screens) {
            screen.findViewById(R.id.logo).performClick();
            Intent home = shadowOf(screen).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            // assertEquals on the whole flag set means CLEAR_TOP must be the only flag.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        }
    }

    /**
     * The cast holds because the launcher test asserts the application is a MyApplication.
     */
    private Map<String, String> lastHit() {
        return TestHelpers.lastHit(((MyApplication) activity.getApplication()).getDefaultTracker());
    }
}
