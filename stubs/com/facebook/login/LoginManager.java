// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook login cannot run here).
// logInWithReadPermissions starts the Facebook login screen for a result; the account comes from the result
// intent it returns: extras "user_id" and "token" (the run supplies them). A missing result or one without a
// token is a cancel (FacebookCallback.onCancel).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE_LOGIN = 64206;
    /**
     * Sixty days, fixed from login time, unlike the SDK, which takes the expiry from the login
     * response.
     */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE_LOGIN, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra("token");
                // onError is never called here, while the SDK reports failed logins through it.
                if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
                    callback.onCancel();
                    return true;
                }
                AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"),
                        System.currentTimeMillis() + TOKEN_LIFETIME_MS);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
                return true;
            }
        });
    }
}
