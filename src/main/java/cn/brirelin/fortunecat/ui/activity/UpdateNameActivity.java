/*
 * The current name arrives as the "name" extra and prefills the field. The commit button sends the
 * trimmed text, with ss_id, to AppApi.updateNickname. On success the activity returns RESULT_OK
 * with the name it sent and, when the reply has data, the returned UserDto, then finishes. On
 * failure it shows the error text in a toast and stays open, so the user can edit and retry.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.AppResponseDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppApi;
import cn.brirelin.fortunecat.util.AppPrefs;

import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;
import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.ToastUtils;

/**
 * Edits the nickname. On success the result carries "content" (the new name) and "userDto" (the
 * returned user, whose reward_point is the rename-task reward).
 */
public class UpdateNameActivity extends BaseActivity {
    TitleNavigationbar titlebar;
    EditText et_name;

    /**
     * Started for a result, so the caller receives the new name in onActivityResult under the
     * requestCode it passed.
     */
    public static void start(Activity activity, String name, int requestCode) {
        Intent intent = new Intent(activity, UpdateNameActivity.class);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(getString(R.string.update_name_title));
        titlebar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        et_name = findViewById(R.id.et_name);
        et_name.setText(getIntent().getStringExtra("name"));
        // Passing this as the listener works because BaseActivity supplies the onClick that is
        // overridden below.
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                updateName();
                break;
        }
    }

    private void updateName() {
        final String name = et_name.getText().toString().trim();
        // Trimming happens before this check, so input made only of spaces counts as empty: no
        // request is sent and no message appears.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("ss_id", AppPrefs.getPhoneNum(mContext));
        params.put("nickname", name);
        HttpRequests.RequestBuilder builder = HttpRequests.RequestBuilder.newInstance()
                .setRequestTag(mTag).setParams(params)
                .setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast relies on the AppResponseDto<UserDto> type that
                        // AppApi.updateNickname gives the parser.
                        AppResponseDto response = (AppResponseDto) result;
                        Intent data = new Intent();
                        // The result carries the name that was sent, not one read back from the
                        // response.
                        data.putExtra("content", name);
                        // "userDto" is optional in the result: it is absent when the response or
                        // its data is null, so callers must handle that case.
                        if (response != null && response.data != null) {
                            data.putExtra("userDto", (UserDto) response.data);
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFailure(ResponseBean bean) {
                        // Only this toast reports the error, because updateNickname is built with
                        // setShowError(false).
                        ToastUtils.showToast(bean.getErrorDesc());
                    }
                });
        AppApi.getInstance().updateNickname(builder);
    }
}
