/*
 * Shows a centered yes/no dialog, 80% of the screen wide, that the back key closes by default.
 * Each button calls its ActionListener, then the matching YesNoListener method, then dismisses the
 * dialog. show() displays the dialog only when the context is an Activity that isn't finishing;
 * otherwise it does nothing.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.lanlelin.quicklibrary.R;

import lib.util.rapid.ScreenUtils;

public class YesNoDialog extends Dialog {

    private TextView messageView;

    private TextView okView;

    private TextView cancelView;

    private ActionListener okListener;
    private ActionListener cancelListener;

    private YesNoListener listener;
    private Context context;
    private TextView contentView;

    public YesNoDialog(Context context) {
        super(context, R.style.dialog_20);
        setContentView(R.layout.dialog_yn);
        setCancelable(true);
        // initView takes the parameter because the context field is assigned only after it
        // returns.
        initView(context);
        this.context = context;
    }

    private void initView(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, a screen width of 720 gives a dialog width of 576.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(params);

        okView = findViewById(R.id.btnOk);
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners run before dismiss, so they run while the dialog is still showing.
                if (okListener != null)
                    okListener.onConfirm();
                if (listener != null)
                    listener.onOk();
                dismiss();
            }
        });
        cancelView = findViewById(R.id.btnCancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onConfirm();
                if (listener != null)
                    listener.onCancel();
                dismiss();
            }
        });
        messageView = findViewById(R.id.txtContent);
        contentView = findViewById(R.id.content);
    }

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setOkText(String okText) {
        okView.setText(okText);
    }

    public void setCancelText(String cancelText) {
        cancelView.setText(cancelText);
    }

    /**
     * Lets callers stop the back key from closing the dialog, which the constructor allows.
     */
    public void setCancelableFlag(boolean cancelable){
        setCancelable(cancelable);
    }

    public interface YesNoListener {
        void onOk();
        void onCancel();
    }

    @Override
    public void show() {
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()){
            super.show();
        }
    }




    public interface ActionListener {
        void onConfirm();
    }
}
