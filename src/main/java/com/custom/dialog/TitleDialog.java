/*
 * Shows a centered confirm dialog with a title, content and two buttons, 80% of the screen wide,
 * that neither the back key nor outside taps close. Setters change the texts after construction.
 * Either button dismisses the dialog and then calls the matching ConfirmListener method.
 */
package com.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.lanlelin.quicklibrary.R;

import lib.util.rapid.ClickableMovementMethod;
import lib.util.rapid.ScreenUtils;

public class TitleDialog extends Dialog implements View.OnClickListener{

	Context context;
	TextView titleView;
	TextView contentView;
	TextView cancelView;
	TextView confirmView;
	private ConfirmListener listener;

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	public TitleDialog(Context context) {
		super(context, R.style.dialog_20);
		this.context = context;
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_title2);
		setCancelable(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// For example, a screen width of 1080 gives a dialog width of 864.
		params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
		getWindow().setAttributes(params);
		titleView = findViewById(R.id.tv_title);
		contentView = findViewById(R.id.tv_content);
		cancelView = findViewById(R.id.tv_cancel);
		confirmView = findViewById(R.id.tv_confirm);
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);

		contentView.setMovementMethod(new ClickableMovementMethod(context));
	}

	public void setTitleText(CharSequence title){
		titleView.setText(title);
	}

	public void setContent(CharSequence content){
		contentView.setText(content);
	}

	public void setCancelText(CharSequence text){
		cancelView.setText(text);
	}

	public void setConfirmText(CharSequence text){
		confirmView.setText(text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Buttons are told apart by view id; the listener runs after dismiss and may be null.
		if (id == R.id.tv_cancel) {
			dismiss();
			if(listener != null)
				listener.onCancel();
		} else if (id == R.id.tv_confirm) {
			dismiss();
			if(listener != null)
				listener.onConfirm();
		}
	}

	public interface ConfirmListener{
		void onConfirm();
		void onCancel();
	}

}
