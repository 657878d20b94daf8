/* Stand-in for Play services' Auth: the Google sign-in API. Its sign-in screen (intent action
   "com.google.android.gms.auth.GOOGLE_SIGN_IN") is the service's and is not rebuilt; its result
   is a success when the returned intent has a non-empty String extra "idToken". */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String idToken = data == null ? null : data.getStringExtra("idToken");
            if (idToken == null || idToken.isEmpty()) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(idToken));
        }
    }
}
