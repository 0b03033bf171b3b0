/*
 * Fetches the current Firebase Cloud Messaging registration token and passes it to Adjust as the
 * push token and to AppsFlyer as the uninstall-tracking token. updatePushToken is public and can
 * also be called directly with a token from any other source.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import lib.util.rapid.LogUtil;

public class PushTokenHelper {

    public static void fetchFcmToken(final Context context) {
        // getToken is already asynchronous, so the new thread only starts the request and exits.
        // The completion listener runs later, on the main thread, because no executor is given.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // When the fetch fails, the error is logged and neither SDK is updated.
                        if (!task.isSuccessful()) {
                            LogUtil.logMixPush("Fetching FCM registration token failed," + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log
                        String format = "msg_token_fmt";
                        LogUtil.logMixPush( format + ": " + token);
                        updatePushToken(context, token);

                    }
                });
            }
        }).start();
    }

    public static void updatePushToken(final Context context,final String token) {
        Adjust.setPushToken(token, context);

        // AppsFlyer is given the application context, while Adjust gets the context exactly as
        // passed in.
        AppsFlyerLib.getInstance().updateServerUninstallToken(context.getApplicationContext(), token);
    }
}
