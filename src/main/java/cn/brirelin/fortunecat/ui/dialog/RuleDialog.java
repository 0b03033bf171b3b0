/*
 * Shows rule text in a fixed-size centered popup, 75% of screen width by 40% of screen height,
 * with a close icon. Callers supply the text through setContentText after construction.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

import lib.util.rapid.ScreenUtils;

/**
 * 规则说明dialog
 */

public class RuleDialog extends BaseDialog {
    private TextView contentText;

    public RuleDialog(Context context) {
        super(context, R.style.dialog_40);

        setContentView(R.layout.dialog_activity_rule);
        setCancelable(true);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Unlike the other dialogs, the height here is fixed; for example, a 2000 px screen gives
        // 800 px, so long text scrolls within tv_content.
        params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.4);
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.75);
        getWindow().setAttributes(params);
        bindViews();
    }

    private void bindViews() {
        contentText = findViewById(R.id.tv_content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Accepts any CharSequence, so styled spans are kept.
     */
    public void setContentText(CharSequence text) {
        contentText.setText(text);
    }
}
