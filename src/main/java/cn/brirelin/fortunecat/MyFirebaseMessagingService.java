/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. A message with a data
 * payload enqueues a one-time MyWorker job through WorkManager. A notification body is only
 * logged. Each new token is passed to PushTokenHelper.
 */
package cn.brirelin.fortunecat;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import cn.brirelin.fortunecat.util.PushTokenHelper;
import cn.brirelin.fortunecat.work.MyWorker;

import com.custom.config.AppConfig;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // A message that has a notification but an empty data map schedules no work.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            scheduleSyncWork();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        uploadPushToken(token);
    }

    private void scheduleSyncWork() {
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        // Each data message enqueues a separate request, because no unique work name or
        // deduplication is applied.
        WorkManager.getInstance().beginWith(oneTimeWorkRequest).enqueue();
    }

    private void uploadPushToken(String token) {
        // The context comes from AppConfig, which GameWelfareApplication.initCoreSdks sets.
        PushTokenHelper.updatePushToken(AppConfig.getContext(), token);
    }
}
