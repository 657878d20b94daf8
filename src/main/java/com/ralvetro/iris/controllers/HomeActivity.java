/*
 * Home screen that sends taps to the reading test, the reading-stats chart (which needs a
 * signed-in user), sign-out, and two legal pages opened in a browser. A Firebase auth-state
 * listener is attached only between onStart and onStop, and it keeps mUser and the log-out
 * button's visibility in step with the signed-in state. logOutOfFirebase raises isTryingToLogOut
 * before signing out, so the next auth callback reports the sign-out outcome in an alert rather
 * than just updating the UI. A sign-in started from the stats button returns through
 * onActivityResult, which reads the current user and opens the chart if sign-in succeeded.
 */
package com.ralvetro.iris.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvetro.iris.R;
import com.ralvetro.iris.utilities.DialogHelper;
import com.ralvetro.iris.utilities.FirebaseAuthHandler;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.kobakei.ratethisapp.RateThisApp;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Set just before signOut and cleared by the first auth callback that follows, so only that one
   * callback treats its state as a sign-out result.
   */
  private boolean isTryingToLogOut;
  private Button mLogOutButton;

  private FirebaseAuth mFirebaseAuth;
  private FirebaseAuth.AuthStateListener mFirebaseAuthListener;
  /**
   * Last signed-in user seen; null means signed out and makes the stats button ask for sign-in
   * instead of opening the chart.
   */
  private FirebaseUser mUser;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setUpRateThisAppLibrary();
    setContentView(R.layout.activity_home);

    ((Button)findViewById(R.id.testReadingSpeedButton)).setOnClickListener(this);
    ((Button)findViewById(R.id.myReadingStatsButton)).setOnClickListener(this);

    mLogOutButton = (Button)findViewById(R.id.logOutButton);
    mLogOutButton.setOnClickListener(this);

    ((TextView)findViewById(R.id.termsOfUseTextView)).setOnClickListener(this);
    ((TextView)findViewById(R.id.privacyPolicyTextView)).setOnClickListener(this);

    mFirebaseAuth = FirebaseAuth.getInstance();
    // Created once here but attached in onStart and detached in onStop, so auth changes are
    // handled only while the screen is visible.
    mFirebaseAuthListener = new FirebaseAuth.AuthStateListener() {
      @Override
      public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        handleAuthStateFromFirebaseAuth(firebaseAuth);
      }
    };
  }

  @Override
  public void onStart() {
    super.onStart();
    // Firebase calls a newly added AuthStateListener with the current state, so the log-out button
    // is set correctly each time the screen starts.
    mFirebaseAuth.addAuthStateListener(mFirebaseAuthListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mFirebaseAuthListener != null) {
      mFirebaseAuth.removeAuthStateListener(mFirebaseAuthListener);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.testReadingSpeedButton:
        goToReadingTestActivity();
        break;
      case R.id.myReadingStatsButton:
        goToMyReadingStatsActivity();
        break;
      case R.id.logOutButton:
        logOutOfFirebase();
        break;
      case R.id.termsOfUseTextView:
        openUrl("http://www.companysite.example/terms/#terms-of-use");
        break;
      case R.id.privacyPolicyTextView:
        openUrl("http://www.companysite.example/terms/#privacy-policy");
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == FirebaseAuthHandler.RC_SIGN_IN) {
      IdpResponse response = IdpResponse.fromResultIntent(data);
      FirebaseAuthHandler.handleAuthResponse(response, resultCode, getApplicationContext());
      // The auth listener was removed while this screen was stopped and is told again only after
      // this returns, so the current user is read here.
      mUser = mFirebaseAuth.getCurrentUser();
      if (mUser != null) {
        navigateToLineChartPage();
      }
    }
  }

  /**
   * Four cases: a user with a log-out pending means sign-out did not take, so the button stays and
   * a failure alert shows; a user otherwise shows the button; no user with a log-out pending hides
   * the button and reports success; no user otherwise just hides the button.
   */
  public void handleAuthStateFromFirebaseAuth(FirebaseAuth firebaseAuth) {
    FirebaseUser user = firebaseAuth.getCurrentUser();
    if (user != null) {
      mUser = user;
      if (isTryingToLogOut) {
        isTryingToLogOut = false;
        mLogOutButton.setVisibility(View.VISIBLE);
        DialogHelper.alertWithMessage("Signout failed", getApplicationContext());
      } else {
        showAuthenticatedUI();
      }
    } else {
      mUser = null;
      if (isTryingToLogOut) {
        isTryingToLogOut = false;
        mLogOutButton.setVisibility(View.INVISIBLE);
        DialogHelper.alertWithMessage("Signed out successfully", getApplicationContext());
      } else {
        hideAuthenticatedUI();
      }
    }
  }

  /**
   * The flag must be raised before signOut, because the listener's resulting callback reads it to
   * pick the alert.
   */
  public void logOutOfFirebase() {
    isTryingToLogOut = true;
    mFirebaseAuth.signOut();
  }

  public void goToReadingTestActivity() {
    Intent readingTestIntent = new Intent(this, ReadingActivity.class);
    startActivity(readingTestIntent);
  }

  /**
   * A signed-in user goes straight to the chart; otherwise the sign-in flow starts, and its result
   * is handled in onActivityResult when the request code equals RC_SIGN_IN.
   */
  public void goToMyReadingStatsActivity() {
    if (mUser != null) {
      navigateToLineChartPage();
    } else {
      FirebaseAuthHandler.promptUserToSignIn(this, this);
    }
  }

  private void openUrl(String url) {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // NEW_TASK opens the browser page in its own task rather than on top of this activity's task.
    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // A fixed browser package is tried first; if no activity handles it, the package is cleared so
    // the system picks any app that can view the link.
    browserIntent.setPackage("com.android.chrome");
    try {
      startActivity(browserIntent);
    } catch (ActivityNotFoundException e) {
      // Chrome browser not installed open regular browser.
      browserIntent.setPackage(null);
      startActivity(browserIntent);
    }
  }

  private void setUpRateThisAppLibrary() {
    // Monitor launch times and interval from installation
    RateThisApp.onCreate(this);
    // If the condition is satisfied, "Rate this app" dialog will be shown
    RateThisApp.showRateDialogIfNeeded(this);
  }

  private void showAuthenticatedUI() {
    mLogOutButton.setVisibility(View.VISIBLE);
  }

  private void hideAuthenticatedUI() {
    mLogOutButton.setVisibility(View.INVISIBLE);
  }

  private void navigateToLineChartPage() {
    Intent linechartPage = new Intent(HomeActivity.this, LineChartActivity.class);
    startActivity(linechartPage);
  }
}
