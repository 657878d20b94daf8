/* Stand-in for the Facebook SDK's callback manager implementation: turns the login screen's
   result (request code 64206) into a call on the login callback registered with it. */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class CallbackManagerImpl implements CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This stub accepts only the login request code and one login callback; the SDK's manager
        // dispatches to callbacks registered for any request code.
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("accessToken");
        if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
            loginCallback.onSuccess(new LoginResult(new AccessToken(token)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("Facebook login failed"));
        }
        return true;
    }
}
