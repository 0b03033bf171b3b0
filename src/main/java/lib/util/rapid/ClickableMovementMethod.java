/*
 * A LinkMovementMethod that dispatches ClickableSpan taps and then clears the text selection.
 */
package lib.util.rapid;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让文字中的ClickableSpan可点击，点击后不保留选中状态
 */
public class ClickableMovementMethod extends LinkMovementMethod {

    public ClickableMovementMethod(Context context) {
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);
        int action = event.getAction();
        // LinkMovementMethod highlights a touched span by selecting it. Removing the selection on
        // up or cancel stops that highlight from staying after the tap.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Selection.removeSelection(buffer);
        }
        return handled;
    }
}
