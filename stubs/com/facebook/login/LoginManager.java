/* Stand-in for the Facebook SDK's LoginManager: opens the login screen (intent action
   "com.facebook.LOGIN", request code 64206), which is the service's and is not rebuilt. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerLoginCallback(callback);
    }

    // The permissions are asked for by the login screen, which is not rebuilt here.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
