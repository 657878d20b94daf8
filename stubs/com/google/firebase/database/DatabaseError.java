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
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromCode(int code) {
        String message;
        switch (code) {
            case DATA_STALE:
                message = "Data was stale";
                break;
            case OPERATION_FAILED:
                message = "Operation failed";
                break;
            case PERMISSION_DENIED:
                message = "Permission denied";
                break;
            case DISCONNECTED:
                message = "Disconnected";
                break;
            case MAX_RETRIES:
                message = "Too many retries";
                break;
            case OVERRIDDEN_BY_SET:
                message = "Overridden by a later write";
                break;
            case UNAVAILABLE:
                message = "Service unavailable";
                break;
            case USER_CODE_EXCEPTION:
                message = "A callback threw an exception";
                break;
            case NETWORK_ERROR:
                message = "Network error";
                break;
            case WRITE_CANCELED:
                message = "Write canceled";
                break;
            default:
                message = "Unknown error";
                break;
        }
        return new DatabaseError(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
