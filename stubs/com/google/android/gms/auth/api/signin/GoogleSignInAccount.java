/* Stand-in for Play services' GoogleSignInAccount: the account a Google sign-in returned. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;

    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
