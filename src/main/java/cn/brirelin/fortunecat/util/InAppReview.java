package cn.brirelin.fortunecat.util;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

/**
 * Requests review info, then launches the review flow. A failure at either step is logged and
 * shown to the user as a toast.
 */
public class InAppReview {

    /**
     * Requests the review info and launches the in-app review flow.
     */
    public static void requestReview(final Activity activity) {
        final com.google.android.play.core.review.c manager = com.google.android.play.core.review.d.a(activity);
        com.google.android.play.core.tasks.d request = manager.a();
        request.a(task -> {
            // Receives the completed request task and decides there whether to launch the flow.
            launchReviewFlow(manager, activity, task);
        });
    }

    private static void launchReviewFlow(com.google.android.play.core.review.c manager, final Activity activity, com.google.android.play.core.tasks.d task) {
        if (task.b()) {
            // We can get the ReviewInfo object
            LogUtil.logTest("requestReviewFlow task isSuccessful ");
            // The task result comes back untyped and must be cast to ReviewInfo.
            ReviewInfo reviewInfo = (ReviewInfo) task.c();
            com.google.android.play.core.tasks.d flow = manager.a(activity, reviewInfo);
            flow.a(new com.google.android.play.core.tasks.a_2() {
                @Override
                public void onComplete(com.google.android.play.core.tasks.d task) {
                    if (task.b()) {
                        LogUtil.logTest("launchReviewFlow task isSuccessful ");
                    } else {
                        LogUtil.logTest("launchReviewFlow task failed " + task.d().toString());
                        // The raw exception text is shown in the toast, so users see it directly.
                        ToastUtils.showToast("launchReviewFlow task failed " + task.d().toString());
                    }
                }
            });
        } else {
            LogUtil.logTest("requestReviewFlow task failed " + task.d().toString());
            ToastUtils.showToast("requestReviewFlow task failed " + task.d().toString());
        }
    }

}
