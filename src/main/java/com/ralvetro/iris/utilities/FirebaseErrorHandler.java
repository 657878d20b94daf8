/*
 * Turns a Realtime Database error code into a built but unshown alert with a message for the user.
 * Known codes map to one of three messages: generic failure, unknown error or network problem. The
 * caller supplies the header, negative caption and both listeners, and calls show().
 */
package com.ralvetro.iris.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.firebase.database.DatabaseError;

public class FirebaseErrorHandler {

    public static AlertDialog getAlertForDatabaseError(int errorCode, Context context, String headerMessage, String negativeButtonCaption, DialogInterface.OnClickListener negativeButtonListener, DialogInterface.OnClickListener positiveButtonListener) {
        // Codes not listed below get an empty message
        String errorMessage = "";

        // Cases match DatabaseError's int code constants, the kind of value
        // DatabaseError.getCode() returns.
        switch (errorCode) {
            case DatabaseError.DATA_STALE:
            case DatabaseError.OPERATION_FAILED:
            case DatabaseError.MAX_RETRIES:
            case DatabaseError.OVERRIDDEN_BY_SET:
            case DatabaseError.UNAVAILABLE:
            case DatabaseError.USER_CODE_EXCEPTION:
                errorMessage = "Oops, something went wrong. Please try again later.";
                break;

            case DatabaseError.UNKNOWN_ERROR:
            case DatabaseError.WRITE_CANCELED:
                errorMessage = "An unknown error has occurred. Please try again later.";
                break;

            case DatabaseError.DISCONNECTED:
            case DatabaseError.NETWORK_ERROR:
                errorMessage = "Please check your network connection and try again.";
                break;
        }

        // The positive button comes from getAlert and is always OK.
        return DialogHelper.getAlert(headerMessage,
                errorMessage,
                context,
                negativeButtonCaption,
                negativeButtonListener,
                positiveButtonListener);
    }
}
