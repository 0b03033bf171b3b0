/*
 * Runs a Google sign-in as soon as the screen is created and hands the resulting ID token to
 * ApiRequests.loginWithIdToken. The flow is started through GoogleSignInHelper with
 * REQUEST_CODE_GOOGLE_SIGNIN. Its result comes back through onActivityResult, where the same code
 * selects the handling.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.ApiRequests;
import cn.brirelin.fortunecat.util.GoogleSignInHelper;

import lib.util.rapid.ToastUtils;

public class GoogleLoginActivity extends BaseActivity {

    private static final int REQUEST_CODE_GOOGLE_SIGNIN = 0x102;

    public static void start(Context context) {
        Intent intent = new Intent(context, GoogleLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);
        parseIntent();
        initView();
        initDatas();
    }

    private void parseIntent() {
    }

    private void initView() {
        // Makes the status bar translucent over this screen's layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void initDatas() {
        GoogleSignInHelper.startSignIn(mActivity, REQUEST_CODE_GOOGLE_SIGNIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that is not OK, such as a cancel, closes the activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GOOGLE_SIGNIN:
                    // Both the received request code and the expected one are passed, so the
                    // helper gets both for its own matching.
                    GoogleSignInHelper.handleSignInResult(requestCode, data, REQUEST_CODE_GOOGLE_SIGNIN, new GoogleSignInHelper.SignInCallback() {
                        @Override
                        public void onSuccess(String idToken) {
                            // On success the activity is not finished here; only the login request
                            // is made.
                            ApiRequests.loginWithIdToken(mActivity, idToken);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // A sign-in failure shows the helper's error message and then closes
                            // the screen.
                            ToastUtils.showToast(errorMsg);
                            finish();
                        }
                    });
                    break;
            }
        } else {
            finish();
        }
    }
}
