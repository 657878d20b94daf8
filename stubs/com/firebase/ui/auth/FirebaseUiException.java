/* Stand-in for FirebaseUI's FirebaseUiException: a sign-in failure with one of ErrorCodes. */
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int errorCode;

    public FirebaseUiException(int errorCode) {
        super("Sign-in error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
