/*
 * Runs the launch sequence as a chain of callbacks. onCreate asks the privacy-agreement helper to
 * check acceptance, and a successful result starts a permission request. Every permission outcome
 * leads to ad SDK initialisation, and either ad result leads to startMainActivity. The attribution
 * SDKs are started in onCreate next to the agreement check, and the launch URI is passed to Adjust
 * from both onCreate and onNewIntent. The last step reports a start action, registers or logs in,
 * opens WelcomeAdActivity and finishes this screen.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.OmAdsInitializer;
import cn.brirelin.fortunecat.util.RewardHelper;
import cn.brirelin.fortunecat.util.AppPrefs;
import cn.braroren.quicklibrary.permission.PermissionBuilder;
import cn.braroren.quicklibrary.permission.PermissionHelper;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.custom.app.ActivityTracker;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.openmediation.sdk.InitCallback;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.LogUtil;
import lib.util.rapid.PrivacyAgreementHelper;

public class WelcomeV2Activity extends BaseActivity {

    /**
     * Starts this screen from a Context. WidgetWelcomeActivity uses it when no phone number is
     * stored.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WelcomeV2Activity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);

        // permissionCheck is reached only from onSuccess, so the rest of the launch chain waits on
        // the agreement result. The version string and the two page addresses are passed to the
        // helper as given.
        PrivacyAgreementHelper.checkAgreement(mContext,
                "1.2.4",
                "http://www.app-host.example/h5/yhxy",
                "http://www.app-host.example/h5/yszc",
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object resultBean) {
                        permissionCheck();
                    }

                    @Override
                    public void onFailure(ResponseBean resultBean) {

                    }
                });

        // These calls run as soon as the agreement check has been requested, not after it
        // completes. They run on every creation of this screen.
        AppsFlyerLib.getInstance().start(this);
        Adjust.appWillOpenUrl(getIntent().getData(), getApplicationContext());
    }

    /**
     * 检查权限
     */
    private void permissionCheck() {
        // All three callback outcomes (granted, denied, and denied with never-ask-again) log a
        // line and then call goMainActivity, so the launch continues whatever the user answers.
        // Only the log text tells the outcomes apart.
        PermissionBuilder.with(mActivity)
                .permissions(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .setForce(false)
                .setRationale(getString(R.string.permission_imei_define))
                .setSettingTitle(getString(R.string.permission_set_imei_title))
                .setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void doExecuteSuccess(Object tag, int reqCode) {
                        LogUtil.logHttp("permissionCheck doExecuteSuccess");
                        goMainActivity();
                    }

                    @Override
                    public void doExecuteFail(Object tag, int reqCode) {
                        LogUtil.logHttp("permissionCheck doExecuteFail");
                        goMainActivity();
                    }

                    @Override
                    public void doExecuteFailAsNeverAskAgain(Object tag, int reqCode) {
                        LogUtil.logHttp("permissionCheck doExecuteFailAsNeverAskAgain");
                        goMainActivity();
                    }
                })
                .request();
    }

    private void goMainActivity() {
        // Initialisation success and error both continue to startMainActivity, so a failed ad
        // setup does not stop startup.
        OmAdsInitializer.initAds(mActivity, new InitCallback() {
            @Override
            public void onSuccess() {
                startMainActivity();
            }

            @Override
            public void onError(com.openmediation.sdk.utils.error.Error error) {
                startMainActivity();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the first Intent, so the URI of a newly delivered Intent is
        // read from the parameter and given the same attribution call as in onCreate.
        Adjust.appWillOpenUrl(intent.getData(), getApplicationContext());
    }

    private void startMainActivity() {
        Map<String, Object> params = new HashMap<>();
        params.put("is_first_load", AppPrefs.isTodayFirstStartApp(this) ? 1 : 0);
        RewardHelper.reportAction(this, params, 1);
        AppPrefs.setTodayFirstStartApp(this);
        AppHelper.registerOrLogin(getApplicationContext());
        WelcomeAdActivity.start(mActivity);
        // Finishing after WelcomeAdActivity starts takes this splash screen out of the back stack.
        finish();
    }
}
