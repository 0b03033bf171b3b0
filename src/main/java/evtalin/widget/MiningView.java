/*
 * Plays a mining animation when the mining text or the pick image is tapped. It then swaps the
 * background image and notifies a listener. startMining starts a rotate animation on the pick. It
 * then posts two delayed tasks on the main handler: after 1450 ms the background becomes meisui,
 * and after 2000 ms the image is set again and the listener, if any, is called.
 */
package evtalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brirelin.fortunecat.R;

import com.custom.config.AppConfig;

/**
 * 挖矿动画view
 */
public class MiningView extends LinearLayout implements View.OnClickListener{

    private View rootView;
    private Context context;

    public void setDelegate(OnMiningFinishListener delegate) {
        this.delegate = delegate;
    }

    private OnMiningFinishListener delegate;

    public interface OnMiningFinishListener {
        void onMiningFinished();
    }

    ImageView miningImage;
    ImageView bgImage;

    public MiningView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MiningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView(){
        // The layout is inflated into this LinearLayout, so rootView is this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_mining, this);
        miningImage = rootView.findViewById(R.id.iv_mining);
        rootView.findViewById(R.id.tv_mining).setOnClickListener(this);
        miningImage.setOnClickListener(this);

        bgImage = rootView.findViewById(R.id.iv_bg_mining);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_mining:
            case R.id.iv_mining:
                // There is no guard against repeat taps, so each tap restarts the rotation and
                // queues its own pair of delayed tasks, which means one finish call per tap.
                startMining(v);
                break;
        }
    }

    //①让旋转动画所在的控件执行该动画。
    private void playRotateAnimation() {
        //②获取到创建的旋转动画对象
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
        //③让创建的动画执行。
        miningImage.startAnimation(rotateAnimation);
    }

    private void startMining(View view){
        playRotateAnimation();

        //延迟一秒半显示挖到宝图
        AppConfig.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1450 ms after the tap, before the 2000 ms finish task.
                bgImage.setImageResource(R.mipmap.meisui);

            }
        }, 1450);

        AppConfig.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                bgImage.setImageResource(R.mipmap.meisui);

                // The delegate is read when this task runs, so a listener set after the tap but
                // within 2000 ms still gets the call.
                if(delegate == null) return;

                delegate.onMiningFinished();
            }
        }, 2000);

    }
}
