/*
 * Wraps Google Sign-In in two steps. startSignIn launches the account picker and asks for an ID
 * token and the email. handleSignInResult is fed the result from the activity's onActivityResult
 * and turns the returned intent into either onSuccess with the ID token or onFailure with a
 * message. The request code given to startSignIn must equal the expectedRequestCode passed later;
 * a result with any other code is ignored, and the callback never runs.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.content.Intent;

import cn.brirelin.fortunecat.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import lib.util.rapid.LogUtil;

public class GoogleSignInHelper {
    private static final String TAG = GoogleSignInHelper.class.getSimpleName();

    public interface SignInCallback {
        void onSuccess(String idToken);

        void onFailure(String errorMessage);
    }

    public static void startSignIn(Activity activity, int requestCode) {
        // requestIdToken takes the web client id from resources, and the ID token in the result is
        // issued for that client.
        String webClientId = activity.getString(R.string.google_default_web_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();

        // A new client is built on each call, so no client or state carries over between
        // startSignIn and handleSignInResult.
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, requestCode);
    }

    public static void handleSignInResult(int requestCode, Intent intent, int expectedRequestCode, SignInCallback callback) {
        if (requestCode == expectedRequestCode) {
            // The account is read from the returned intent rather than from any stored state, so a
            // null or failed intent surfaces as a failed task.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            parseSignInResult(task, callback);
        }
    }

    private static void parseSignInResult(Task<GoogleSignInAccount> completedTask, SignInCallback callback) {
        try {
            // getResult with ApiException.class rethrows a failed task's error as that checked
            // type, for example when the picker is cancelled, so every sign-in failure reaches the
            // catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            LogUtil.logNim("GoogleSignInAccount idToken received");
            callback.onSuccess(idToken);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            e.printStackTrace();
            // The message uses the exception's toString, so the status code reaches both the log
            // and the callback's onFailure.
            String errorMsg = "login failed: " + e.toString();
            LogUtil.logNim(errorMsg);
            callback.onFailure(errorMsg);
        }
    }
}
