/*
 * Shows a cancelable update prompt whose content is rendered from an HTML string. Its close and
 * next buttons each notify an optional UpdateListener before dismissing the dialog.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

import lib.util.rapid.ScreenUtils;

public class UpdateDialog extends BaseDialog implements View.OnClickListener{

    private UpdateListener listener;

    TextView contentText;

    public UpdateDialog(Context context) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_update);
        // Back or an outside tap also closes the dialog, without passing through onClick or either
        // listener method here.
        setCancelable(true);

        initView(context);
    }

    private void initView(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 80% of the screen, e.g. 864 px on a 1080 px wide screen, and the height
        // wraps the content.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8d);
        getWindow().setAttributes(lp);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);

        contentText = findViewById(R.id.tv_content);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        // The string is parsed as HTML, so tags such as <b> or <br> are rendered rather than shown
        // literally.
        contentText.setText(Html.fromHtml(content));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
            case R.id.tv_next:
                if (listener != null) {
                    listener.onNext();
                }
                dismiss();
                break;
        }
    }

    public interface UpdateListener {
        void onClose();

        void onNext();
    }
}
