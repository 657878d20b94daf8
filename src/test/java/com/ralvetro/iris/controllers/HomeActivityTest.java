/*
 * Drives HomeActivity under Robolectric and checks where each of its controls leads: the reading
 * test, the stats chart for guests and signed-in users, sign-out, the terms and privacy pages, and
 * the rate prompt. Each test builds a fresh activity, clicks views by id, and inspects the started
 * intents, dialogs and toasts through Robolectric shadows and the TestHelpers functions. setUp
 * signs out first, so every test starts without a current user unless it calls signIn itself.
 */
package com.ralvetro.iris.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.ralvetro.iris.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.ralvetro.iris.TestHelpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        // Without this, a user signed in by an earlier test could still be current and
        // HomeActivity would take the signed-in branch.
        FirebaseAuth.getInstance().signOut();
    }

    private static HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static String started(Activity activity) {
        // Pops the next queued started intent, so a second call sees the one after it. If nothing
        // was started the result is null and this line throws, which fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void testReadingSpeedOpensTheReadingTest() {
        HomeActivity home = launch();
        home.findViewById(R.id.testReadingSpeedButton).performClick();
        assertEquals(ReadingActivity.class.getName(), started(home));
    }

    @Test
    public void guestStatsAsksToSignInThenOpensTheChart() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // A guest has no current user, so tapping stats shows the sign-in prompt instead of
        // opening the chart.
        home.findViewById(R.id.myReadingStatsButton).performClick();
        AlertDialog dialog = dialog();
        assertEquals("Sign In", title(dialog));
        assertEquals(home.getString(R.string.keepTrackText), message(dialog));
        assertEquals("Never Mind", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Accepting the prompt does not open the chart; it starts the sign-in screen for a result.
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(123, request.requestCode);
        assertEquals("com.firebase.ui.auth.SIGN_IN", request.intent.getAction());
        // Pausing, stopping, signing in and restarting reproduce leaving for the sign-in screen
        // and coming back, so a current user exists when the result arrives.
        controller.pause().stop();
        signIn("Cleo");
        controller.restart();
        // RESULT_OK for the captured request makes the activity greet the user by display name and
        // then open the chart, as the next two asserts check.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Signed In As Cleo", ShadowToast.getTextOfLatestToast());
        assertEquals(LineChartActivity.class.getName(), started(home));
    }

    @Test
    public void signedInStatsOpenTheChartAndLogOutHidesTheButton() {
        signIn("Dan");
        HomeActivity home = launch();
        View logOut = home.findViewById(R.id.logOutButton);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        home.findViewById(R.id.myReadingStatsButton).performClick();
        assertEquals(LineChartActivity.class.getName(), started(home));

        logOut.performClick();
        // Log-out hides the button as INVISIBLE, not GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, logOut.getVisibility());
        assertEquals("Signed out successfully", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void termsOpenInChromeOrAnyBrowserWithoutIt() {
        HomeActivity home = launch();
        home.findViewById(R.id.termsOfUseTextView).performClick();
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://www.companysite.example/terms/#terms-of-use", terms.getDataString());
        // The first link is sent to one named browser package.
        assertEquals("com.android.chrome", terms.getPackage());

        Uri privacy = Uri.parse("http://www.companysite.example/terms/#privacy-policy");
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the package-restricted intent now fails. Registering a resolver only for the plain VIEW
        // intent lets the activity's fallback succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, privacy), new ResolveInfo());
        home.findViewById(R.id.privacyPolicyTextView).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(privacy, browser.getData());
        // A null package shows that the fallback leaves the choice of app to the system.
        assertNull(browser.getPackage());
    }

    @Test
    public void rateDialogAfterFiveDaysAndTenLaunches() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("rate_this_app", Context.MODE_PRIVATE);
        // Sets the install date six days back, 6 * 86400000 = 518,400,000 ms, which is past the
        // five-day threshold, so only the launch count still holds the prompt back.
        prefs.edit().putLong("install_date", System.currentTimeMillis() - 6 * 86400000L).commit();
        // Launches 1 through 9 give nine launches, fewer than ten, so no dialog appears yet.
        for (int launch = 1; launch < 10; launch++) {
            launch();
        }
        assertNull(dialog());

        // The tenth launch meets both conditions and shows the rate dialog.
        launch();
        AlertDialog rate = dialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rateAlertTitle), title(rate));
        click(rate, AlertDialog.BUTTON_NEGATIVE);
        launch();
        // After declining, the next launch shows no new dialog: the latest dialog is still the
        // declined one.
        assertSame(rate, dialog());

        // Clearing opt_out re-enables the prompt while the launch count stays past ten, so the
        // next launch shows it again.
        prefs.edit().putBoolean("opt_out", false).commit();
        HomeActivity home = launch();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.ralvetro.iris",
                shadowOf(home).getNextStartedActivity().getDataString());
    }
}
