// Replacement for NumberAnimTextView (me.bakumon.numberanimtextview, a copy-in widget that is not served,
// here with the app's extra listener form): a TextView that shows the number string it is given; the
// listener is told the (instant) change started and ended.
package me.bakumon.numberanimtextview;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberAnimTextView extends TextView {

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String numberStart, String numberEnd) {
        setNumberString(numberStart, numberEnd, null);
    }

    public void setNumberString(String numberStart, String numberEnd, AnimatorListenerAdapter listener) {
        if (listener != null) {
            // The animator is passed as null and numberStart is ignored, whereas the widget
            // animates from numberStart to numberEnd.
            listener.onAnimationStart(null);
        }
        setText(numberEnd);
        if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }
}
