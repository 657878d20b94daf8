/* Stand-in for Firebase Auth's FacebookAuthProvider: turns a Facebook access token into a
   credential. */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String token) {
        return new AuthCredential("facebook.com", token);
    }
}
