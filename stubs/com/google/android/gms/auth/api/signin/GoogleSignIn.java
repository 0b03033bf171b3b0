// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignIn (no Play services here).
// The account comes from the result intent the sign-in screen returns: extra "id_token" (the run supplies it).
// A missing result or one without the token is a cancel, reported as ApiException 12501 (SIGN_IN_CANCELLED).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Reads a plain string extra, whereas the real library unpacks a parcelled account and
        // status from the result intent.
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (TextUtils.isEmpty(idToken)) {
            return Tasks.forException(new ApiException(12501, "SIGN_IN_CANCELLED"));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
