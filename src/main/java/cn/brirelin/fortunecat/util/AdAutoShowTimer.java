/*
 * Shows a banner ad dialog five seconds after a screen asks for one, using one shared countdown.
 * Each showAdAfterDelay call overwrites the stored position, context and source. It cancels any
 * countdown in progress and restarts it only if AppPrefs.isTodayNeedShowDialog allows that
 * position. When the countdown ends, the ad for the latest position is looked up in the config
 * cached by AppDataManager and shown.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.ui.dialog.AdDialog;

public class AdAutoShowTimer {
    private static final AdAutoShowTimer INSTANCE = new AdAutoShowTimer();
    CountDownTimer countDownTimer;

    public static AdAutoShowTimer getInstance() {
        return INSTANCE;
    }

    private int adPosition;
    private Context adContext;
    private FromEnum adFrom;

    private AdAutoShowTimer() {

    }

    public void showAdAfterDelay(Context context, int positionType, FromEnum fromEnum) {
        adPosition = positionType;
        adContext = context;
        adFrom = fromEnum;
        if (countDownTimer == null) {
            // The timer is built once; its callback reads the last call's position, context and
            // fromEnum.
            countDownTimer = new CountDownTimer(5000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    AdDto itemData = AppDataManager.getInstance().getBannerAd(adPosition);
                    if (itemData != null) {
                        // Skips the ad if that activity was destroyed during the wait.
                        if (adContext instanceof Activity && ((Activity) adContext).isDestroyed()) {
                            return;
                        }
                        AdDialog.showAd(adContext, itemData, adFrom);
                        AppPrefs.setTodayNeedShowDialog(adContext, adPosition);
                    }
                }
            };
        }
        // Cancelling before the check means a later call stops an earlier pending ad even when its
        // own check fails. If both pass, calls at 0 s and 3 s give one ad, at 8 s, for the second
        // position.
        countDownTimer.cancel();

        if (!AppPrefs.isTodayNeedShowDialog(context, adPosition)) {
            return;
        }
        countDownTimer.start();
    }


}
