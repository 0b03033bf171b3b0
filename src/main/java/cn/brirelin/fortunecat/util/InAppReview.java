/*
 * Runs the Play in-app review in two asynchronous steps. requestReviewFlow fetches a ReviewInfo,
 * and when that task completes, launchReviewFlow uses it to open the review UI on the same
 * activity. A failure in either step is logged and also shown as a toast with the exception text.
 * Success is only logged.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import lib.util.rapid.LogUtil;
import lib.util.rapid.ToastUtils;

public class InAppReview {

    /**
     * Requests the review info and launches the in-app review flow.
     */
    public static void requestReview(final Activity activity) {
        // The same manager that produces the ReviewInfo is captured by the listener and reused to
        // launch the flow.
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            launchReviewFlow(manager, activity, task);
        });
    }

    private static void launchReviewFlow(ReviewManager manager, final Activity activity, Task<ReviewInfo> task) {
        // Checking isSuccessful first matters because getResult on a failed task throws instead of
        // returning.
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            LogUtil.logTest("requestReviewFlow task isSuccessful ");
            ReviewInfo reviewInfo = task.getResult();
            // Each requestReview call fetches a fresh ReviewInfo and launches it once. A
            // successful flow task means only that the flow finished, not that a review was
            // written.
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        LogUtil.logTest("launchReviewFlow task isSuccessful ");
                    } else {
                        LogUtil.logTest("launchReviewFlow task failed " + task.getException().toString());
                        ToastUtils.showToast("launchReviewFlow task failed " + task.getException().toString());
                    }
                }
            });
        } else {
            // The toast shows the raw exception text to the user as well as logging it.
            LogUtil.logTest("requestReviewFlow task failed " + task.getException().toString());
            ToastUtils.showToast("requestReviewFlow task failed " + task.getException().toString());
        }
    }

}
