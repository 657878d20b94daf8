/*
 * Signs the user in with Google or Facebook and turns the provider's token into a Firebase
 * credential. A button tap checks connectivity, shows the loading cover and starts the provider's
 * flow. Both flows report back through onActivityResult: Google results go to
 * firebaseAuthWithGoogle, and every other request code goes to the Facebook callback manager,
 * whose registered callback calls handleFacebookAccessToken. Both paths meet in signIntoFirebase.
 * On success it logs an analytics event, opens HomeActivity and finishes this screen; on failure
 * it brings the buttons back and shows a toast.
 */
package com.ralvetro.iris.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralvetro.iris.R;
import com.ralvetro.iris.utilities.DialogHelper;
import com.ralvetro.iris.utilities.FirebaseErrorHandler;
import com.ralvetro.iris.utilities.MyApplication;
import com.ralvetro.iris.utilities.NetworkUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseError;

import java.util.Arrays;

public class LoginActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {

    private FirebaseAuth firebaseAuth;
    private GoogleApiClient googleApiClient;
    private CallbackManager facebookCallbackManager;

    private LinearLayout mainLayout;
    private RelativeLayout loadingCoverLayout;

    /**
     * Request code for the Google flow only; onActivityResult compares against it to tell Google
     * results from Facebook ones, so any other activity started for a result here needs a
     * different value.
     */
    private static final int RC_SIGN_IN = 9001;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        // firebaseAuthWithGoogle later reads the ID token from the signed-in account, and
        // requesting it here with the web client ID is what puts a token on that account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends unresolved connection failures to onConnectionFailed below.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        //set up facebook login callback

        facebookCallbackManager = CallbackManager.Factory.create();
        // These callbacks fire only after onActivityResult forwards the Facebook result to
        // facebookCallbackManager. Success continues into the Firebase sign-in, while cancel and
        // error must remove the loading cover that signInWithFacebook showed.
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        stopLoading();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        onSignInFailed("Facebook");
                    }
                });

        Button signInWithGoogleButton = (Button) findViewById(R.id.signInWithGoogleButton);
        Button signInWithFacebookButton = (Button) findViewById(R.id.signInWithFacebookButton);

        firebaseAuth = FirebaseAuth.getInstance();

        signInWithGoogleButton.setOnClickListener(this);
        signInWithFacebookButton.setOnClickListener(this);

        loadingCoverLayout = (RelativeLayout) findViewById(R.id.loadingCoverLayout);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signInWithFacebookButton:
                signInWithFacebook();
                break;
            case R.id.signInWithGoogleButton:
                signInWithGoogle();
                break;
            case R.id.logo:
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task forward and
                // removes the activities above it, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        signIntoFirebase(credential);
    }


    private void handleFacebookAccessToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        signIntoFirebase(credential);
    }

    /**
     * Shared last step for both providers. The display name comes from the credential's provider
     * ID, and it is used in both the failure toast and the analytics action. On success the
     * loading cover is left up, because the activity finishes right after starting HomeActivity.
     */
    private void signIntoFirebase(final AuthCredential credential) {
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        String provider = getStringFromProvider(credential.getProvider());
                        if (!task.isSuccessful()) {
                            onSignInFailed(provider);
                        } else {
                            alertWithMessage("Signed In As " + task.getResult().getUser().getDisplayName());
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Login")
                                    .setAction(provider)
                                    .build());

                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * The loading cover is shown only once the flow can actually start. Offline, Try Again
     * re-enters this method, which checks the network again, and the other button closes the login
     * screen.
     */
    private void signInWithGoogle() {
        if (NetworkUtil.isConnectedToInternet(this)) {
            startLoading();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            FirebaseErrorHandler.getAlertForDatabaseError(DatabaseError.DISCONNECTED, this, "Network Error", "Try Again", new
                    DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    signInWithGoogle();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    finish();
                }
            }).show();
        }

    }

    /**
     * Called by the auto-managed client when it cannot connect; clearing the loading cover brings
     * the buttons back behind the alert.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        stopLoading();
        DialogHelper.displayAlert("Google Sign-In Failed",
                "Failed to connect with Google",
                this,
                null);
    }

    /**
     * Any request code other than RC_SIGN_IN goes to the Facebook callback manager, which is how a
     * Facebook login result reaches the callback registered in onCreate. A Google result that is
     * not a success ends in onSignInFailed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                firebaseAuthWithGoogle(result.getSignInAccount());
            } else {
                onSignInFailed("Google");
            }
        } else {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Asks only for the email and public profile read permissions. The outcome arrives through
     * onActivityResult and the callback from onCreate, not from this call. Offline handling is the
     * same as in signInWithGoogle.
     */
    private void signInWithFacebook() {

        if (NetworkUtil.isConnectedToInternet(this)) {
            startLoading();
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Arrays.asList("email", "public_profile"));
        } else {
            FirebaseErrorHandler.getAlertForDatabaseError(DatabaseError.DISCONNECTED, this, "Network Error", "Try Again", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            signInWithFacebook();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            finish();
                        }
                    }).show();
        }

    }

    /**
     * startLoading and stopLoading swap the same two layouts in opposite directions; each cancel
     * or failure path calls stopLoading so the buttons can be used again.
     */
    private void startLoading() {
        loadingCoverLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.INVISIBLE);
    }

    private void stopLoading() {
        loadingCoverLayout.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    private void onSignInFailed(String provider) {
        stopLoading();
        alertWithMessage(provider + " Sign-In Failed");
    }

    /**
     * Only "google.com" maps to "Google"; every other provider ID, including "facebook.com", maps
     * to "Facebook".
     */
    private String getStringFromProvider(String provider) {
        return provider.equals("google.com") ? "Google" : "Facebook";
    }

    /**
     * Uses the application context, so the toast does not depend on this activity, which is
     * finished right after the success message.
     */
    private void alertWithMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
