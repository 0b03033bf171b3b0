/*
 * Compound row view that inflates a title, a description and a more-arrow icon into itself and
 * reports taps on the row to one ItemTabListener; callers set the texts and arrow visibility
 * through the setters and read the texts back as plain strings.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

public class ItemTabDataView extends LinearLayout implements View.OnClickListener {

    Context context;
    private View rootView;
    private TextView titleView;
    private TextView contentView;
    ImageView moreIcon;
    private ItemTabListener delegate;


    public interface ItemTabListener {
        void onItemClick();
    }

    public ItemTabDataView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ItemTabDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this view, so rootView
        // is this view itself and the lookups below search its new children.
        rootView = LayoutInflater.from(context).inflate(R.layout.include_item_tab_data, this);
        titleView = rootView.findViewById(R.id.tv_name);
        contentView=(TextView) rootView.findViewById(R.id.tv_desc);
        moreIcon=(ImageView) rootView.findViewById(R.id.iv_more);
        // Only the item_view child reports clicks, and onClick checks that id again before
        // forwarding to the delegate.
        rootView.findViewById(R.id.item_view).setOnClickListener(this);
    }

    public void setDelegate(ItemTabListener delegate) {
        this.delegate = delegate;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
        // Setting text also forces the description visible, so a row whose layout hides it shows
        // it once content is supplied.
        contentView.setVisibility(View.VISIBLE);
    }
    public String getContentText(){
        return contentView.getText().toString();
    }
    public String getTitleText(){
        return titleView.getText().toString();
    }
    public void setMoreVisibility(boolean isVisible) {
        if(isVisible) {
            moreIcon.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift when
            // the arrow is hidden.
            moreIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.item_view && null != delegate) {
            this.delegate.onItemClick();
        }
    }
}
