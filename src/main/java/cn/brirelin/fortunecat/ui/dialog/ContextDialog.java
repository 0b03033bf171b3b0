/*
 * Adds nothing of its own beyond passing the context and theme on to BaseDialog's constructor.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.content.Context;

/**
 * Base for popups that keep the creating context (an Activity) in {@code context}; BaseDialog's
 * show() only shows while that Activity is not finishing.
 */
public abstract class ContextDialog extends BaseDialog {

    public ContextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
