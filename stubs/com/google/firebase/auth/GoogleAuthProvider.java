/* Stand-in for Firebase Auth's GoogleAuthProvider: turns a Google ID token into a credential. */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    // Only the ID token is used; the access token is ignored.
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
