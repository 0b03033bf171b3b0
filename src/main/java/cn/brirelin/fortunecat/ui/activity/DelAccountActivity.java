/*
 * Shows an account cancellation page whose two notice texts have the "-appName-" placeholder
 * filled with the app's name, and deletes the account after a confirmation dialog. A tv_next click
 * leads to showConfirmDialog, and its OK button calls delAccount. delAccount sends the stored
 * phone number as ss_id to AppApi.deleteAccount while a loading indicator is shown. On success the
 * app context goes to AppHelper.registerOrLogin and MainActivity is opened; on failure only the
 * indicator is dismissed and the page stays open.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.custom.config.AppConfig;
import com.custom.dialog.ProgressHelper;
import com.custom.dialog.YesNoDialog;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.AppUtils;

public class DelAccountActivity extends BaseActivity {
    TitleNavigationbar titlebar;
    TextView tv_confirm;
    TextView tv_know;

    public static void start(Context context) {
        Intent intent = new Intent(context, DelAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_account);

        // The layout must be set before these run. initView must come before initDatas because
        // initDatas reads the text of the views that initView looks up.
        parseIntent();
        initView();
        initDatas();
    }

    private void parseIntent() {
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(getString(R.string.cancellation));
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        findViewById(R.id.tv_next).setOnClickListener(this);

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_know = findViewById(R.id.tv_know);
    }

    private void initDatas() {
        // Rewrites each view's own layout text in place, so the placeholder has to be in the
        // string behind each view; text without it is left unchanged.
        tv_confirm.setText(replaceAppName(tv_confirm.getText().toString()));
        tv_know.setText(replaceAppName(tv_know.getText().toString()));
    }

    /**
     * Every occurrence is replaced. For example, "Cancel your -appName- account" with the app name
     * "Cat" becomes "Cancel your Cat account".
     */
    private String replaceAppName(String text){
        return text.replaceAll("-appName-",AppUtils.getAppName(mContext));
    }

    /**
     * 注销
     */
    private void delAccount() {
        // The loading indicator is dismissed in both the success and the failure callback below.
        ProgressHelper.showLoading(mContext, false);
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(mContext));
        HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag).setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        ProgressHelper.dismissDelayed();
                        // Passes the application-wide context from AppConfig rather than this
                        // activity, then starts MainActivity from this activity's context.
                        AppHelper.registerOrLogin(AppConfig.getContext());
                        MainActivity.start(mContext);
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        ProgressHelper.dismissDelayed();
                    }
                });
        AppApi.getInstance().deleteAccount(requestBuilder);

    }

    private void showConfirmDialog() {
        YesNoDialog yesNoDialog = new YesNoDialog(mActivity);
        yesNoDialog.setMessage(getString(R.string.del_account_title));
        yesNoDialog.setOkText(getString(R.string.del_account_confirm));
        yesNoDialog.setCancelText(getString(R.string.del_account_cancel));
        yesNoDialog.setListener(new YesNoDialog.YesNoListener() {
            @Override
            public void onOk() {
                delAccount();
            }

            @Override
            public void onCancel() {
            }
        });
        yesNoDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; only the tv_next id is handled here and other ids
        // fall through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_next:
                showConfirmDialog();
                break;
        }
    }
}
