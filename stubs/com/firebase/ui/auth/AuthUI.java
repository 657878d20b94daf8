/* Stand-in for FirebaseUI's AuthUI: builds the intent that opens the sign-in service's own
   screen (action "com.firebase.ui.auth.SIGN_IN", logo in the int extra "logo"). */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static class SignInIntentBuilder {

        private int logo;

        // The providers are shown by the service's screen, which is not rebuilt here.
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent("com.firebase.ui.auth.SIGN_IN");
            intent.putExtra("logo", logo);
            return intent;
        }
    }
}
