/*
 * Plays a ready rewarded video and turns the SDK's listener events into the two RewardCallback
 * calls. A static flag is reset before each show, set by the rewarded event and read when the ad
 * closes, so onReward follows a granted reward only and onAdClose follows every close. A loading
 * indicator is shown before showAd and is dismissed by the availability-change or show-failure
 * events. The listener removes itself when the ad fails to show or closes.
 */
package cn.brirelin.fortunecat.adunion;

import android.app.Activity;

import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.adunion.report.AdStatReporter;
import cn.brirelin.fortunecat.util.EventTracker;

import com.custom.dialog.ProgressHelper;
import com.openmediation.sdk.utils.model.Scene;
import com.openmediation.sdk.video.RewardedVideoAd;
import com.openmediation.sdk.video.RewardedVideoListener;

import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

/**
 * Shows OpenMediation rewarded videos and calls back when the ad closes.
 */
public class RewardVideoHelper {
    /**
     * Shared by every show. It is reset to false at each showRewardVideoAd and set only by
     * onRewardedVideoAdRewarded.
     */
    private static boolean rewarded;

    /**
     * onReward: the ad closed after a reward was granted. onAdClose: the ad closed, whatever happened.
     */
    public interface RewardCallback {
        default void onReward() {
        }

        default void onAdClose() {
        }
    }

    public static void showRewardVideoAd(final Activity activity, final String placementId, final RewardCallback callback) {
        // Not ready: only a toast. No listener is added and neither callback runs.
        if (!RewardedVideoAd.isReady()) {
            ToastUtils.showToast(activity.getString(R.string.ad_reward_loading));
            return;
        }

        // Reset before the listener is added, so a reward from an earlier ad cannot carry over.
        rewarded = false;
        RewardedVideoAd.addAdListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean canShow) {
                ProgressHelper.dismissDelayed();
            }

            @Override
            public void onRewardedVideoAdShowed(Scene scene) {
                LogUtil.logTtad("onRewardedVideoAdShowed " + scene);
                AdStatReporter.reportAdEvent(activity, 6, "8827", 6, placementId, 3);
                EventTracker.trackEvent(activity,"onRewardedVideoAdShowed");
            }

            @Override
            public void onRewardedVideoAdShowFailed(Scene scene, com.openmediation.sdk.utils.error.Error error) {
                LogUtil.logTtad("onRewardedVideoAdShowFailed " + scene);
                ProgressHelper.dismissDelayed();
                // On show failure the listener removes itself without calling either callback, so
                // the caller gets neither onReward nor onAdClose.
                RewardedVideoAd.removeAdListener(this);
            }

            @Override
            public void onRewardedVideoAdClicked(Scene scene) {
                LogUtil.logTtad("onRewardedVideoAdClicked " + scene);
                AdStatReporter.reportAdEvent(activity, 6, "8827", 6, placementId, 4);
                EventTracker.trackEvent(activity,"onRewardedVideoAdClicked");
            }

            @Override
            public void onRewardedVideoAdStarted(Scene scene) {
                LogUtil.logTtad("onRewardedVideoAdStarted " + scene);
            }

            @Override
            public void onRewardedVideoAdEnded(Scene scene) {
                LogUtil.logTtad("onRewardedVideoAdEnded " + scene);
            }

            @Override
            public void onRewardedVideoAdClosed(Scene scene) {
                LogUtil.logTtad("onRewardedVideoAdClosed " + scene);
                // onReward only if onRewardedVideoAdRewarded fired first; onAdClose on every close.
                if (callback != null && rewarded) {
                    callback.onReward();
                }
                if (callback != null) {
                    callback.onAdClose();
                }
                RewardedVideoAd.removeAdListener(this);
            }

            @Override
            public void onRewardedVideoAdRewarded(Scene scene) {
                LogUtil.logTtad("onRewardedVideoAdRewarded " + scene);
                rewarded = true;
            }
        });

        ProgressHelper.showLoading(activity, false);
        RewardedVideoAd.showAd();
    }
}
