/*
 * Panel of five tool entries plus two unread-dot badges, inflated into this view; each entry's tap
 * is mapped by its view id to one ToolsListener method, and the badges are shown or hidden through
 * setters. The delegate is optional, and taps are dropped while it is null.
 */
package cn.brirelin.fortunecat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

public class ToolsView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View rootView;
    /**
     * Filled in the order of itemViewIds in initViews: invite, sign-in, exchange log, customer
     * service, feedback.
     */
    View[] itemViews;
    TextView unreadInviteView, unreadSigninView;//邀请未读小红点 签到未读小红点

    private ToolsListener delegate;

    public interface ToolsListener {
        void onInvite();
        void onSignIn();
        void onExchangeLog();
        void onCustomService();
        void onFeedback();
    }

    public ToolsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ToolsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_tools, this);
        int[] itemViewIds={R.id.tv_invite,R.id.tv_sign_in,R.id.tv_exchange_log,R.id.tv_custom_service,R.id.tv_feedback};
        // The array size 5 must match the length of itemViewIds; adding an id without growing the
        // array overflows the index.
        itemViews=new View[5];
        int index=0;
        for(int itemViewId:itemViewIds){
            itemViews[index]=rootView.findViewById(itemViewId);
            // index++ advances only after the listener is set, so each stored view is wired before
            // the loop moves to the next slot.
            itemViews[index++].setOnClickListener(this);
        }
        unreadInviteView=(TextView) rootView.findViewById(R.id.tv_unread_invite);
        unreadSigninView=(TextView) rootView.findViewById(R.id.tv_unread_signin);
    }

    public void setDelegate(ToolsListener delegate) {
        this.delegate = delegate;
    }
    /**
     * Takes a View visibility constant such as VISIBLE or GONE directly, with no mapping.
     */
    public void setUnreadInviteVisibility(int visibility){
        unreadInviteView.setVisibility(visibility);
    }
    public void setUnreadSigninVisibility(int visibility){
        unreadSigninView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Each case calls exactly one listener method; the order of the cases has no effect
        // because every branch ends in break.
        switch (v.getId()){
            case R.id.tv_custom_service:
                if(null!=delegate){
                    delegate.onCustomService();
                }
                break;
            case R.id.tv_exchange_log:
                if(null!=delegate){
                    delegate.onExchangeLog();
                }
                break;
            case R.id.tv_feedback:
                if(null!=delegate){
                    delegate.onFeedback();
                }
                break;
            case R.id.tv_invite:
                if(null!=delegate){
                    delegate.onInvite();
                }
                break;
            case R.id.tv_sign_in:
                if(null!=delegate){
                    delegate.onSignIn();
                }
                break;
            default:
                break;
        }
    }
}
