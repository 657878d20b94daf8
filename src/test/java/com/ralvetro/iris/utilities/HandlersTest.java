/*
 * Robolectric tests for two static handlers: FirebaseErrorHandler.getAlertForDatabaseError, which
 * turns a DatabaseError code into a dialog message, and FirebaseAuthHandler.handleAuthResponse,
 * which shows a toast for a sign-in result. messageFor builds and shows a dialog and then reads
 * its message. toastFor clears earlier toasts first, so a null result means that call showed none.
 */
package com.ralvetro.iris.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ralvetro.iris.TestHelpers.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    private static String messageFor(int code) {
        // The appcompat AlertDialog needs a Theme.AppCompat context and fails without one, so the
        // application is wrapped in that theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat);
        AlertDialog dialog = FirebaseErrorHandler.getAlertForDatabaseError(code, context, "Header", "Try Again", null, null);
        dialog.show();
        return message(dialog);
    }

    @Test
    public void eachGroupOfDatabaseErrorsGetsItsMessage() {
        String general = "Oops, something went wrong. Please try again later.";
        for (int code : new int[] {DatabaseError.DATA_STALE, DatabaseError.OPERATION_FAILED,
                DatabaseError.MAX_RETRIES, DatabaseError.OVERRIDDEN_BY_SET, DatabaseError.UNAVAILABLE,
                DatabaseError.USER_CODE_EXCEPTION}) {
            assertEquals(general, messageFor(code));
        }
        String unknown = "An unknown error has occurred. Please try again later.";
        assertEquals(unknown, messageFor(DatabaseError.UNKNOWN_ERROR));
        assertEquals(unknown, messageFor(DatabaseError.WRITE_CANCELED));
        String network = "Please check your network connection and try again.";
        // The raw code -4 must give the same network message as NETWORK_ERROR.
        assertEquals(network, messageFor(-4));
        assertEquals(network, messageFor(DatabaseError.NETWORK_ERROR));
        // PERMISSION_DENIED is in none of the groups above and gets an empty message.
        assertEquals("", messageFor(DatabaseError.PERMISSION_DENIED));
    }

    private static String toastFor(IdpResponse response, int resultCode) {
        ShadowToast.reset();
        Context context = RuntimeEnvironment.getApplication();
        FirebaseAuthHandler.handleAuthResponse(response, resultCode, context);
        return ShadowToast.getTextOfLatestToast();
    }

    private static IdpResponse error(int code) {
        return IdpResponse.fromResultIntent(new Intent().putExtra("error", new FirebaseUiException(code)));
    }

    @Test
    public void authResponsesGiveTheirToasts() {
        FirebaseAuth.getInstance().signOut();
        // While signed out, no toast appears for a null response with either result, or for a
        // cancelled response that has no error.
        assertNull(toastFor(null, Activity.RESULT_OK));
        assertNull(toastFor(null, Activity.RESULT_CANCELED));
        assertNull(toastFor(IdpResponse.fromResultIntent(new Intent()), Activity.RESULT_CANCELED));
        assertEquals("Cannot Connect To The Internet", toastFor(error(ErrorCodes.NO_NETWORK), Activity.RESULT_CANCELED));
        assertEquals("Please update Play Services",
                toastFor(error(ErrorCodes.PLAY_SERVICES_UPDATE_CANCELLED), Activity.RESULT_CANCELED));
        // These five codes share the general failure message.
        for (int code : new int[] {ErrorCodes.DEVELOPER_ERROR, ErrorCodes.UNKNOWN_ERROR, ErrorCodes.PROVIDER_ERROR,
                ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT, ErrorCodes.EMAIL_MISMATCH_ERROR}) {
            assertEquals("Sign-In Failed. Please Try Again Later.", toastFor(error(code), Activity.RESULT_CANCELED));
        }
        signIn("Eve");
        // A toast appears for a null OK response once a user is signed in, so the success toast
        // depends on the current user.
        assertEquals("Signed In As Eve", toastFor(null, Activity.RESULT_OK));
    }
}
