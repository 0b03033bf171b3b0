/*
 * Shows the seven-day sign-in calendar in a centered popup at 80% of screen width. refresh reads
 * the config's comma-separated daily coin amounts and the cached user, and builds one SignDto per
 * day. Each SignDto gets a label, icon and gift type based on how that day compares with the
 * user's sign-in day. The days are then split into a four-column grid for days 1 to 4 and a
 * three-column grid for days 5 to 7 in reverse order, and the main button is set for the unsigned,
 * signed and double-signed states. While registered, coin changes from UserEventDispatcher trigger
 * refresh, and button clicks go to the SigninListener.
 */
package cn.brirelin.fortunecat.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.enums.SigninGiftTypeEnum;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.data.model.SignDto;
import cn.brirelin.fortunecat.data.model.UserDto;
import cn.brirelin.fortunecat.ui.adapter.SigninAdapter;
import cn.brirelin.fortunecat.util.AppDataManager;
import cn.brirelin.fortunecat.util.RewardHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.util.rapid.ScreenUtils;

/**
 * 签到功能
 */
public class SigninDialog extends ContextDialog implements View.OnClickListener, UserEventDispatcher.CoinListener {
    TextView percentText;

    LinearLayout signinLayout;
    TextView nextButton;

    RecyclerView dayRecycler;
    /**
     * Adapters are created on the first refresh that gets past the config check, and afterwards
     * receive new lists through notifyByDatas.
     */
    SigninAdapter dayAdapter;

    RecyclerView giftRecycler;
    SigninAdapter giftAdapter;
    ImageView playImage;
    @Override
    public void onCoinChanged() {
        // Runs on each coin change while registered and rereads config and user, so the grids and
        // the button follow the latest cached state.
        refresh();
    }

    /**
     * The coin listener is added here and again in onStart, and removed in onStop, so a dialog
     * shown again after stopping still refreshes on coin changes.
     */
    public SigninDialog(Context context) {
        super(context, R.style.dialog_20);

        setContentView(R.layout.dialog_signin);
        setCancelable(true);
        initView(context);
        UserEventDispatcher.getInstance().addCoinListener(this);
    }

    private void initView(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(params);
        findViewById(R.id.iv_close).setOnClickListener(this);

        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);

        playImage = findViewById(R.id.iv_play);
        // init recycler
        dayRecycler = findViewById(R.id.recycler_view);
        giftRecycler = findViewById(R.id.recycler_view2);
        // Four columns match the four entries refresh puts in the day grid; three match the gift
        // grid.
        GridLayoutManager dayLayoutManager = new GridLayoutManager(this.context, 4);
        dayRecycler.setLayoutManager(dayLayoutManager);
        dayRecycler.setHasFixedSize(true);
        GridLayoutManager giftLayoutManager = new GridLayoutManager(this.context, 3);
        giftRecycler.setLayoutManager(giftLayoutManager);
        giftRecycler.setHasFixedSize(true);

        percentText = findViewById(R.id.tv_percent);
        signinLayout = findViewById(R.id.view_signin);
    }

    /**
     * The listener is only notified; the dialog itself does not sign in or play ads, and next does
     * not dismiss it.
     */
    private SigninListener listener;

    public void setSigninListener(SigninListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Set on every call, before the config check, so it is true even when refresh returns
        // early.
        RewardHelper.signAdShowing = true;
        ConfigDto config = AppDataManager.getInstance().getConfig();
        // Without config, or with an empty day list, nothing is built, and any existing grids keep
        // their previous contents.
        if (config == null || TextUtils.isEmpty(config.getSign_in_day())) {
            return;
        }

        UserDto userDto = AppDataManager.getInstance().getUser();
        int signinDay = 0;

        if (userDto != null) {
            signinDay = userDto.getSign_in_day();

            // Sign-in days above 4 give the percent label the first background color; days up to 4
            // give it the second.
            if (signinDay > 4) {
                percentText.setBackgroundColor(Color.parseColor("#FF7F31"));
            } else {
                percentText.setBackgroundColor(Color.parseColor("#EDDACF"));
            }
            // 按钮状态：未签到、已签到、已双倍
            if (userDto.isDoubleSigned()) {
                // 已领取双倍
                nextButton.setText(context.getString(R.string.signin_signined));
                nextButton.setTextColor(Color.parseColor("#ffffff"));
                signinLayout.setBackgroundResource(R.drawable.rectangle_red_25);
                // Double-signed is checked before signed, so it takes precedence. Only in this
                // state is the button disabled and the play icon hidden.
                nextButton.setEnabled(false);
                playImage.setVisibility(View.GONE);

            } else if (userDto.isSigned()) {
                // 已签到，没有双倍
                nextButton.setText(context.getString(R.string.signin_double_reward));
                nextButton.setTextColor(Color.parseColor("#461E01"));
                signinLayout.setBackgroundResource(R.drawable.rectangle_yellow_25_btn);
                nextButton.setEnabled(true);
                playImage.setVisibility(View.VISIBLE);

            } else {
                // 未签到
                nextButton.setText(context.getString(R.string.signin_receive));
                nextButton.setTextColor(Color.parseColor("#461E01"));
                signinLayout.setBackgroundResource(R.drawable.rectangle_yellow_25_3);
                nextButton.setEnabled(true);
                playImage.setVisibility(View.VISIBLE);
            }
        }

        // signin date detail
        String signDay = config.getSign_in_day();
        // Each comma-separated value is one day's coin amount, kept as a string; for example,
        // "10,20,30,40,50,60,70" gives seven days numbered 1 to 7.
        String[] days = signDay.split(",");

        List<SignDto> signDtos = new ArrayList<>();
        int index = 0;
        for (String s : days) {
            SignDto dayDto = new SignDto();
            // 第几天
            dayDto.indexDay = String.format(context.getString(R.string.signin_day), ++index);
            // 当天金币数
            dayDto.coinNumber = s;

            // 签到情况
            if (userDto != null) {
                // index is 1-based after the pre-increment. With signinDay 3, days 1 and 2 take
                // this past branch, day 3 takes the today branch and days 4 to 7 take the future
                // branch.
                if (index < signinDay) {
                    dayDto.isYellowText = true;
                    dayDto.resId = R.mipmap.qdtk_jinbi_hui;
                    dayDto.giftTypeEnum = SigninGiftTypeEnum.COINS_GRAY;
                    // Past days use gray icons: day 2 shows a gray box, day 5 a gray red packet
                    // and every other day gray coins.
                    if (index == 2) {
                        dayDto.resId = R.mipmap.qd_lihe_h;
                        dayDto.giftTypeEnum = SigninGiftTypeEnum.BOX_GRAY;
                    } else if (index == 5) {
                        dayDto.resId = R.mipmap.qd_hongbao_hui;
                        dayDto.giftTypeEnum = SigninGiftTypeEnum.LUCK_MONEY_GRAY;
                    }

                } else if (index == signinDay) { // 今天
                    // When today_can_sign is 0, the label switches to the signed-day string.
                    if (userDto.getToday_can_sign() == 0) { //今天已签到
                        // The coin is colored only when sign_in_double differs from 1 and
                        // sign_in_double_day is at least sign_in_day; otherwise it is gray. In
                        // both cases, days 2 and 5 then override this with a gray box or a gray
                        // red packet.
                        if (userDto.sign_in_double != 1 && userDto.sign_in_double_day >= userDto.sign_in_day) {
                            dayDto.indexDay = context.getString(R.string.signin_signined_day);
                            dayDto.isYellowText = false;
                            dayDto.resId = R.mipmap.qdtk_jinbi;
                            dayDto.giftTypeEnum = SigninGiftTypeEnum.COINS;
                        } else {
                            dayDto.indexDay = context.getString(R.string.signin_signined_day);
                            dayDto.isYellowText = true;
                            dayDto.resId = R.mipmap.qdtk_jinbi_hui;
                            dayDto.giftTypeEnum = SigninGiftTypeEnum.COINS_GRAY;
                        }
                        if (index == 2) {
                            dayDto.resId = R.mipmap.qd_lihe_h;
                            dayDto.giftTypeEnum = SigninGiftTypeEnum.BOX_GRAY;
                        } else if (index == 5) {
                            dayDto.resId = R.mipmap.qd_hongbao_hui;
                            dayDto.giftTypeEnum = SigninGiftTypeEnum.LUCK_MONEY_GRAY;
                        }
                    } else {
                        dayDto.indexDay = context.getString(R.string.signin_today);
                        dayDto.isYellowText = false;
                        dayDto.resId = R.mipmap.qdtk_jinbi;
                        dayDto.giftTypeEnum = SigninGiftTypeEnum.COINS;
                        // Unsigned today and future days follow the same icon rule: days 2 and 7
                        // show a box, day 5 a red packet and the rest coins.
                        if (index == 2 || index == 7) {
                            dayDto.resId = R.mipmap.qd_lihe;
                            dayDto.giftTypeEnum = SigninGiftTypeEnum.BOX;
                        } else if (index == 5) {
                            dayDto.resId = R.mipmap.qd_hongbao;
                            dayDto.giftTypeEnum = SigninGiftTypeEnum.LUCK_MONEY;
                        }
                    }

                } else {// 还没到日期
                    dayDto.isYellowText = false;
                    dayDto.resId = R.mipmap.qdtk_jinbi;
                    dayDto.giftTypeEnum = SigninGiftTypeEnum.COINS;
                    if (index == 2 || index == 7) {
                        dayDto.resId = R.mipmap.qd_lihe;
                        dayDto.giftTypeEnum = SigninGiftTypeEnum.BOX;
                    } else if (index == 5) {
                        dayDto.resId = R.mipmap.qd_hongbao;
                        dayDto.giftTypeEnum = SigninGiftTypeEnum.LUCK_MONEY;
                    }
                }
            }

            // With no cached user, no branch runs, so every day falls back to COINS_GRAY and resId
            // is left unset.
            if (dayDto.giftTypeEnum == null) {
                dayDto.giftTypeEnum = SigninGiftTypeEnum.COINS_GRAY;
            }
            signDtos.add(dayDto);
        }


        List<SignDto> dayDtos = new ArrayList<>();
        // Needs at least seven days in config, because subList throws IndexOutOfBoundsException
        // when there are fewer. Days 1 to 4 fill the day grid, and values beyond the seventh are
        // not shown.
        dayDtos.addAll(signDtos.subList(0, 4));
        if (dayAdapter == null) {
            dayAdapter = new SigninAdapter(dayDtos);
            dayRecycler.setAdapter(dayAdapter);

        } else {
            dayAdapter.notifyByDatas(dayDtos);
        }
        List<SignDto> giftDtos = new ArrayList<>();
        giftDtos.addAll(signDtos.subList(4, 7));
        // Reversing puts day 7 first, so the gift grid reads day 7, then 6, then 5.
        Collections.reverse(giftDtos);// 交换位置
        if (giftAdapter == null) {
            giftAdapter = new SigninAdapter(giftDtos);
            giftRecycler.setAdapter(giftAdapter);

        } else {
            giftAdapter.notifyByDatas(giftDtos);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserEventDispatcher.getInstance().addCoinListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removal here pairs with the addition in onStart, so a stopped dialog stops refreshing.
        UserEventDispatcher.getInstance().removeCoinListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Close notifies the listener before dismissing; next only notifies the listener
                // and leaves the dialog open for it to act on.
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
            case R.id.tv_next:
                if (listener != null) {
                    listener.onNextClick();
                }
                break;
        }
    }


    /**
     * Callbacks for the two buttons, invoked from onClick on the main thread.
     */
    public interface SigninListener {

        void onClose();

        void onNextClick();
    }
}
