/* Stand-in for FirebaseUI's ErrorCodes: the sign-in error codes a FirebaseUiException carries. */
package com.firebase.ui.auth;

public final class ErrorCodes {

    public static final int UNKNOWN_ERROR = 0;
    public static final int NO_NETWORK = 1;
    public static final int PLAY_SERVICES_UPDATE_CANCELLED = 2;
    public static final int DEVELOPER_ERROR = 3;
    public static final int PROVIDER_ERROR = 4;
    public static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;
    public static final int EMAIL_MISMATCH_ERROR = 6;

    private ErrorCodes() {
    }
}
