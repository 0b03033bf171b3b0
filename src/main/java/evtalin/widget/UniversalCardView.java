/*
 * Shows a power card made of a progress bar and five text labels, all filled from one power level
 * string. A button's selected state chooses between charging and converting. updateCard sets both
 * the bar and the button state, and onClick reads that selected state back to call the matching
 * delegate method.
 */
package evtalin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brirelin.fortunecat.R;

import lib.util.timeformat.StringSplitter;

public class UniversalCardView extends LinearLayout implements View.OnClickListener {

    private UniversalCardDelegate delegate;
    private View rootView;
    private Context context;

    ProgressBar progressBar;
    TextView[] rewardTexts;
    ImageView chargeButton;

    public UniversalCardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UniversalCardView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public UniversalCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.view_universal_card, this);
        initTextViews();
        progressBar = rootView.findViewById(R.id.processBar);
        chargeButton = rootView.findViewById(R.id.iv_charge);
        chargeButton.setOnClickListener(this);
    }

    private void initTextViews(){
        // Labels are kept in layout order 1 to 5, so updateCard's index i goes to label i+1.
        int [] res = new int[]{R.id.tv_universal_1, R.id.tv_universal_2,
                        R.id.tv_universal_3, R.id.tv_universal_4, R.id.tv_universal_5};
        rewardTexts = new TextView[res.length];

        int index=0;
        for (int id : res) {
            rewardTexts[index] = rootView.findViewById(id);
            index++;
        }
    }

    /**
     * An empty or null powerLevel leaves the bar and labels unchanged. A non-numeric value makes
     * Float.valueOf throw NumberFormatException. The parsed value is truncated for the bar, so
     * "37.8" gives progress 37.
     */
    public void updateCard(String powerLevel, int chargeStatus){
        if(!TextUtils.isEmpty(powerLevel)){
            float powerValue = Float.valueOf(powerLevel);
            progressBar.setProgress((int)powerValue);

            // The split result must have at least five entries, one per label, matched to the
            // labels in order.
            String [] stages = StringSplitter.split(powerLevel);
            int index=0;
            for (TextView text : rewardTexts) {
                text.setText(stages[index]);
                index++;
            }
        }

        // Only chargeStatus 1 selects the button and shows the convert image. A value of 0, or any
        // other value, shows the charge image and clears the selection.
        if(chargeStatus==1) chargeButton.setImageResource(R.mipmap.anniu_hecheng);
        else chargeButton.setImageResource(R.mipmap.anniu_chongdian);
        chargeButton.setSelected(chargeStatus==1);
    }

    public void setDelegate(UniversalCardDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_charge:
                // Without a delegate the tap is ignored. Otherwise a selected button means convert
                // and an unselected one means charge, as set by updateCard.
                if(delegate == null) return;
                if(view.isSelected()){
                    delegate.onConvertClick();
                }
                else{
                    delegate.onChargeClick();
                }
                break;
        }
    }

    public interface UniversalCardDelegate {
        void onChargeClick();
        void onConvertClick();
    }
}
