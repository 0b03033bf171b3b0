/*
 * Asks the user to type an account in a centered popup at 88% of screen width. OK refuses empty
 * input with a toast and keeps the dialog open; otherwise it passes the typed text to the account
 * callback, notifies the action listener and dismisses. Cancel passes null to the cancel callback,
 * notifies the action listener and dismisses. Each callback is skipped when it is unset.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

import lib.util.rapid.ScreenUtils;
import lib.util.rapid.ToastUtils;

/**
 * 输入账号的弹窗
 */
public class InputAccountDialog extends BaseDialog {
    private TextView contentText;
    private TextView titleText;
    private EditText accountInput;

    private TextView cancelButton;
    private TextView okButton;
    private InputActionListener actionListener;
    /**
     * Receives the typed text exactly as entered; only emptiness is checked, so input made only of
     * whitespace passes.
     */
    private AccountCallback accountCallback;
    /**
     * Shares the AccountCallback type but is called with null to signal a cancel.
     */
    private AccountCallback cancelCallback;


    public InputAccountDialog(Context context) {
        super(context, R.style.dialog_20);

        setContentView(R.layout.dialog_input_app);
        setCancelable(true);
        initView(context);
    }

    /**
     * Sizes the window to 88% width and wires both buttons.
     */
    private void initView(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.88);
        getWindow().setAttributes(params);

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null) {
                    cancelCallback.onAccountInput(null);
                }
                if (actionListener != null) {
                    actionListener.onCancel();
                }
                dismiss();
            }
        });
        okButton = findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accountInput is assigned later in initView, but this code runs only on a click,
                // after initView has finished.
                if (TextUtils.isEmpty(accountInput.getText().toString())) {
                    ToastUtils.showToast(InputAccountDialog.this.context.getString(R.string.exchange_input_account));
                    return;
                }
                if (accountCallback != null) {
                    // The callback runs before dismiss, while the dialog is still showing.
                    accountCallback.onAccountInput(accountInput.getText().toString());
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
                dismiss();
            }
        });
        contentText = findViewById(R.id.txtContent);
        titleText = findViewById(R.id.tv_title);
        accountInput = findViewById(R.id.edt_content);
    }

    public void setAccountCallback(AccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Notified after the matching callback on each button, with no data.
     */
    public interface InputActionListener {
        void onConfirm();

        void onCancel();
    }

    public interface AccountCallback {
        void onAccountInput(String content);
    }
}
