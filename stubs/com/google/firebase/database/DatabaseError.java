/* Stand-in for Firebase Realtime Database's DatabaseError: the error codes the app handles, with
 * the client's own values. */
package com.google.firebase.database;

public class DatabaseError {

    public static final int DATA_STALE = -1;
    public static final int OPERATION_FAILED = -2;
    public static final int PERMISSION_DENIED = -3;
    public static final int DISCONNECTED = -4;
    public static final int MAX_RETRIES = -8;
    public static final int OVERRIDDEN_BY_SET = -9;
    public static final int UNAVAILABLE = -10;
    public static final int USER_CODE_EXCEPTION = -11;
    public static final int NETWORK_ERROR = -24;
    public static final int WRITE_CANCELED = -25;
    public static final int UNKNOWN_ERROR = -999;

    private final int code;

    private DatabaseError(int code) {
        this.code = code;
    }

    /**
     * Only the code is kept, whereas the real error also carries a message and details.
     */
    public static DatabaseError fromCode(int code) {
        return new DatabaseError(code);
    }

    public int getCode() {
        return code;
    }
}
