/*
 * Logs in with the Facebook SDK and passes the resulting access token and user id to
 * ApiRequests.loginWithUserToken. On create it first registers a login callback. It then either
 * uses a current unexpired token directly or starts a read-permission login for email and
 * public_profile. The SDK returns its result through onActivityResult, which forwards it to the
 * CallbackManager so the registered callback fires. A cancel or an error finishes the activity.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.ApiRequests;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

public class FacebookLoginActivity extends BaseActivity {
    CallbackManager callbackManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, FacebookLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);

        parseIntent();
        initView();
        // Must run before initDatas so the callback is registered before logInWithReadPermissions
        // can deliver a result.
        initFackBook();
        initDatas();
    }

    private void parseIntent() {
    }

    private void initView() {
        // Makes the status bar translucent so the layout draws beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void initDatas() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A null token means no current login, and a present but expired token also leads to a
        // fresh login request.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            LogUtil.logTest("Fackbook isLoggedIn");
            ApiRequests.loginWithUserToken(mActivity,
                    accessToken.getToken(), accessToken.getUserId());
        } else {
            LoginManager.getInstance()
                    .logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile"));
        }
    }

    private void initFackBook() {
        //使用CallbackManager
        callbackManager = CallbackManager.Factory.create();
        //机下来是简单的登录
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        ToastUtils.showToast("Fackbook AccessToken: " + loginResult.getAccessToken());
                        LogUtil.logTest("Fackbook AccessToken: " + loginResult.getAccessToken());
                        ApiRequests.loginWithUserToken(mActivity, loginResult
                                .getAccessToken().getToken(), loginResult.getAccessToken().getUserId());
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.logTest("Fackbook onCancel ");
                        // Cancel and error leave no token, so the activity closes without calling
                        // loginWithUserToken.
                        finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtil.logTest("Fackbook onError: " + error.toString());
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
