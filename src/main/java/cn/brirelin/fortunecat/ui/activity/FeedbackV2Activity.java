/*
 * Collects a feedback message, a contact phone number and a question category, and submits them
 * through ApiRequests.submitFeedback. The three text watchers and the category picker all feed
 * updateCommitEnabled. It keeps the commit button disabled until the content is non-empty, the
 * phone field holds more than three characters and a category code is stored as the tag of
 * tv_type. The category list is built from the cached app config the first time the picker opens.
 * A successful submission clears both fields and closes the screen.
 */
package cn.brirelin.fortunecat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.QuestionCategoryDto;
import cn.brirelin.fortunecat.ui.activity.base.BaseActivity;
import cn.brirelin.fortunecat.ui.widget.TitleNavigationbar;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.ApiRequests;

import com.custom.base.ViewCallback;
import com.custom.bean.CodeValue;
import com.custom.dialog.ListDialog;
import com.custom.http.ResponseBean;
import com.custom.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class FeedbackV2Activity extends BaseActivity {

    private TextView tv_type;

    private EditText et_content, et_phone;

    private TextView tv_commit;
    /**
     * Built on first use in showCompaintDialog and reused afterwards, so its items reflect the
     * config as it was at that first opening.
     */
    ListDialog complaintDialog;


    /**
     * Launches the screen with no extras, and nothing is read from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackV2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_v2);
        initView();
    }

    private void initTitle() {
        TitleNavigationbar navigationbar =  findViewById(R.id.view_title);
        navigationbar.setTitleText(getResources().getString(R.string.feedback_title));
        navigationbar.setDelegate(new TitleNavigationbar.TitleListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * Validity flags written by the content and phone watchers; together with the category tag
     * they decide whether commit is enabled.
     */
    private boolean hasContent,hasPhoneNum;

    private void initView() {
        initTitle();
        tv_type = findViewById(R.id.tv_type);
        et_content = findViewById(R.id.et_content);
        et_phone = findViewById(R.id.et_phone);
        tv_commit = findViewById(R.id.tv_commit);

        et_content.addTextChangedListener(mContentWatcher);
        et_phone.addTextChangedListener(mPhoneWatcher);
        tv_commit.setOnClickListener(this);
        findViewById(R.id.cl_type).setOnClickListener(this);
        tv_type.addTextChangedListener(mTypeWatcher);
    }

    private TextWatcher mContentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is detached while the flag and button are updated and attached again
            // afterwards, so nothing done in between re-enters it.
            et_content.removeTextChangedListener(mContentWatcher);
            hasContent = !TextUtils.isEmpty(s);
            updateCommitEnabled();
            et_content.addTextChangedListener(mContentWatcher);
        }
    };
    private TextWatcher mPhoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            et_phone.removeTextChangedListener(mPhoneWatcher);
            if (TextUtils.isEmpty(s)) {
                hasPhoneNum = false;
            } else {
                // Any text longer than three characters counts, spaces included: "123" leaves
                // commit disabled, while "1234" passes this check.
                hasPhoneNum = s.length()>3;
            }
            updateCommitEnabled();
            et_phone.addTextChangedListener(mPhoneWatcher);
        }
    };

    /**
     * Reacts to the category label changing, but it only re-evaluates the button, because the
     * validity rule reads the tag and not the text.
     */
    private TextWatcher mTypeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tv_type.removeTextChangedListener(mTypeWatcher);
            updateCommitEnabled();
            tv_type.addTextChangedListener(mTypeWatcher);
        }
    };

    private void onClickCommit() {
        requestCommitFeedback();

    }

    private void requestCommitFeedback() {
        String content = et_content.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();

        // The category code comes from the tag set in the dialog listener. The content and phone
        // are sent trimmed, although the phone check counted untrimmed characters.
        ApiRequests.submitFeedback(mContext, content, phone, tv_type.getTag().toString(), new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A null result is ignored, and the screen stays open with its input intact.
                if (obj==null) return;
                et_content.setText("");
                et_phone.setText("");
                finish();
            }

            @Override
            public void onFailure(ResponseBean errorBean) {

            }
        });
    }

    private void updateCommitEnabled() {
        // All four conditions must hold; a tag that is null or whose string form is empty keeps
        // the button disabled.
        tv_commit.setEnabled(hasContent && hasPhoneNum && tv_type.getTag()!=null && !TextUtils.isEmpty(tv_type.getTag().toString()));
    }

    private void showCompaintDialog() {
        if (complaintDialog == null) {
            ConfigDto config = AppDataManager.getInstance().getConfig();
            List<CodeValue> list = new ArrayList<>();
            // With no config or no categories the dialog is still created, with an empty list.
            if (config != null && config.question_category != null) {
                for (QuestionCategoryDto category : config.question_category) {
                    CodeValue codeValue = new CodeValue();
                    codeValue.name = category.name;
                    codeValue.code = category.id;
                    list.add(codeValue);
                }
            }
            complaintDialog = new ListDialog<>(mContext);
            complaintDialog.setItems(list);
            complaintDialog.setItemListener(new ViewCallback() {
                @Override
                public void onEvent(Object... data) {
                    CodeValue value = (CodeValue) data[0];
                    // setText fires mTypeWatcher before the tag changes, so that check still sees
                    // the previous code. The explicit call after setTag is the one that reflects
                    // the new selection.
                    tv_type.setText(value.name);
                    tv_type.setTag(value.code);
                    updateCommitEnabled();
                }
            });
        }
        complaintDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==tv_commit.getId()) {
            onClickCommit();
        } else if (v.getId()==R.id.cl_type) {
            showCompaintDialog();
        }
    }
}
