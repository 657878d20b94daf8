/* Stand-in for FirebaseUI's IdpResponse: reads the sign-in screen's result intent; its error is
   the FirebaseUiException in the Serializable extra "error". */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) {
            return null;
        }
        return new IdpResponse((FirebaseUiException) data.getSerializableExtra("error"));
    }

    public FirebaseUiException getError() {
        return error;
    }
}
