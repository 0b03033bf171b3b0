/*
 * Title bar view that inflates a layout with a back icon, a title and a right-hand text, image and
 * container into itself, and routes taps to a TitleListener: the back icon calls onBack, while any
 * of the three right-side views calls onRightClick. Setters restyle the title and right text and
 * toggle the right image.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

public class TitleNavigationbar extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View layout;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightImageView;

    private TitleListener delegate;

    public interface TitleListener {
        void onBack();

        void onRightClick();
    }

    public TitleNavigationbar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TitleNavigationbar(Context context, AttributeSet attrs) {
        // Passes defStyle 0, so bars inflated from XML take no default style attribute.
        this(context, attrs, 0);
    }

    public TitleNavigationbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root returns this view, so layout and this are the same
        // object and the later findViewById on this sees the same children.
        layout = LayoutInflater.from(context).inflate(R.layout.layout_titlebar_white, this);
        layout.findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = layout.findViewById(R.id.tv_title);
        rightTextView = layout.findViewById(R.id.tv_right);
        rightImageView = layout.findViewById(R.id.iv_right);
        rightTextView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        findViewById(R.id.view_right).setOnClickListener(this);
    }

    public void setDelegate(TitleListener delegate) {
        this.delegate = delegate;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleTextSize(int size) {
        // size is taken in scaled pixels, so the title follows the user's font-size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleStyle(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    public void setRightTextSize(int size) {
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setRightImageVisibility(int visibility) {
        // visibility expects one of the View constants VISIBLE, INVISIBLE or GONE.
        rightImageView.setVisibility(visibility);
    }


    @Override
    public void onClick(View v) {
        // With no delegate set every tap is ignored; ids other than the four wired in initViews
        // fall through to default.
        switch (v.getId()) {
            case R.id.iv_back:
                if (null != delegate) {
                    delegate.onBack();
                }
                break;
            case R.id.tv_right:
            case R.id.iv_right:
            case R.id.view_right:
                if (null != delegate) {
                    delegate.onRightClick();
                }
                break;

            default:
                break;
        }
    }
}
