/*
 * Runs sign-in through FirebaseUI. promptUserToSignIn asks first with a two-button dialog, and its
 * OK button launches the sign-in screen for a result under RC_SIGN_IN. That result returns to the
 * launching activity's onActivityResult with this request code. handleAuthResponse then turns it
 * into a toast.
 */
package com.ralvetro.iris.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.ralvetro.iris.R;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.List;

public class FirebaseAuthHandler {

    /**
     * Used to identify when a user is returning from the login screen.
     */
    public static final int RC_SIGN_IN = 123;

    /**
     * Builds a new intent on each call that offers email, Facebook and Google sign-in, with the
     * graph drawable as the logo.
     */
    private static Intent getAuthUIIntent() {

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build()
        );

        // Create sign-in intent
        return AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setLogo(R.drawable.graph)
                .build();
    }

    /**
     * context supplies the string resource and builds the dialog; activity is the one that
     * receives the sign-in result.
     */
    public static void promptUserToSignIn(Context context, final FragmentActivity activity) {
        DialogInterface.OnClickListener onNeverMindClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };

        DialogInterface.OnClickListener onSignInClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the prompt before starting sign-in, so it is not left behind the sign-in
                // screen.
                dialog.cancel();
                activity.startActivityForResult(getAuthUIIntent(), FirebaseAuthHandler.RC_SIGN_IN);
            }
        };

        // getAlert puts the Never Mind listener on the negative button and the sign-in listener on
        // its OK button.
        AlertDialog alert = DialogHelper.getAlert("Sign In",
                context.getString(R.string.keepTrackText),
                context, "Never Mind",
                onNeverMindClickListener,
                onSignInClickListener);

        alert.show();
    }

    public static void handleAuthResponse(IdpResponse response, int resultCode, Context context) {
        // RESULT_OK is checked first, so response and its error are looked at only on failure.
        if (resultCode == android.app.Activity.RESULT_OK) {
            // user sign-in succeeded!
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // A successful result with no current user shows no toast.
            if (user != null)
                DialogHelper.alertWithMessage("Signed In As " + user.getDisplayName(), context);

        } else if (response != null) {
            // Reached only with a non-null response; a failed result with a null response shows
            // nothing.
            FirebaseUiException exception = response.getError();

            if (exception != null) {
                // Error codes not listed fall through the switch and show no message.
                switch (exception.getErrorCode()) {
                    case ErrorCodes.NO_NETWORK:
                        DialogHelper.alertWithMessage("Cannot Connect To The Internet",
                                context);
                        break;
                    case ErrorCodes.PLAY_SERVICES_UPDATE_CANCELLED:
                        DialogHelper.alertWithMessage("Please update Play Services",
                                context);
                        break;
                    // These five codes share one generic failure message.
                    case ErrorCodes.DEVELOPER_ERROR:
                    case ErrorCodes.UNKNOWN_ERROR:
                    case ErrorCodes.PROVIDER_ERROR:
                    case ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT:
                    case ErrorCodes.EMAIL_MISMATCH_ERROR:
                        DialogHelper.alertWithMessage("Sign-In Failed. Please Try Again Later.",
                                context);
                        break;
                }
            }
        }
    }
}
