/*
 * About screen that shows the app name and a version label. It opens the user agreement and
 * privacy pages from the config, runs an update check or an in-app review request, and leads to
 * account deletion. In debug builds it also shows a build label and a button that opens a test
 * screen.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.AppHelper;
import cn.brirelin.fortunecat.util.InAppReview;
import cn.brirelin.fortunecat.util.UrlOpener;

import com.custom.config.AppConfig;

import lib.util.rapid.AppUtils;

public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
        initData();
    }


    private TitleNavigationbar lineTop;

    private void initView() {
        lineTop = findViewById(R.id.titlebar);

        lineTop.setTitleText(getString(R.string.about_us));

        // Only the back action is used; the right-side button does nothing here.
        lineTop.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        tv_name = findViewById(R.id.tv_name);
        tv_version = findViewById(R.id.tv_version);
        findViewById(R.id.cl_agreement).setOnClickListener(this);
        findViewById(R.id.cl_private).setOnClickListener(this);
        findViewById(R.id.cl_version).setOnClickListener(this);
        iv_content = findViewById(R.id.iv_content);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_private).setOnClickListener(this);
        findViewById(R.id.cl_score).setOnClickListener(this);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
    }

    TextView tv_next;

    TextView tv_name;
    TextView tv_version;
    ImageView iv_content;

    private void initData() {
        tv_name.setText(AppUtils.getAppName(mContext));
        tv_version.setText("V1.8.0");
        // The build label and test button are made visible only when AppConfig reports a debug
        // build, and only then is the test button wired to onClick.
        if (AppConfig.isDebug()) {
            Button btn_version = findViewById(R.id.btn_version);
            Button btn_test = findViewById(R.id.btn_test);
            btn_version.setVisibility(View.VISIBLE);
            btn_version.setText("2021/07/15 14:28:35");

            btn_test.setVisibility(View.VISIBLE);
            btn_test.setOnClickListener(this);

        }

        // A deleted account hides the delete-account entry and a bound phone shows it; in any
        // other case its visibility stays as the layout sets it.
        if(AppDataManager.getInstance().isDeleted()){
            this.tv_next.setVisibility(View.GONE);
        } else if(AppDataManager.getInstance().isBindPhone()){
            this.tv_next.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first, then the config is read on each tap, so the links follow
        // the current config. With no config, the agreement and privacy taps do nothing.
        super.onClick(v);
        ConfigDto configDto = AppDataManager.getInstance().getConfig();
        switch (v.getId()) {
            // Both the row and its text open the same page.
            case R.id.cl_agreement:
            case R.id.tv_agreement:
                if (configDto != null) {
                    UrlOpener.openWebUrl(mContext, configDto.user_agreement);
                }
                break;
            case R.id.cl_private:
            case R.id.tv_private:
                if (configDto != null) {
                    UrlOpener.openWebUrl(mContext, configDto.user_privacy_protocal);
                }
                break;
            case R.id.cl_version:
                AppHelper.checkAppUpdate(mContext, true);

                break;

            case R.id.cl_score:
                InAppReview.requestReview(this);
                break;
            case R.id.btn_test:
                TestActivity.start(mContext);
                break;
            case R.id.tv_next:
                DelAccountActivity.start(mContext);
                break;
            default:
                break;
        }
    }
}
