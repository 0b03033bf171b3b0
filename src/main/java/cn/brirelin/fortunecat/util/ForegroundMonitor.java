/*
 * Tracks whether the app is in the foreground by counting started minus stopped activities, once
 * register has been called with the Application. When the count drops to zero, it stores the leave
 * time and releases memory. When an activity starts after that, it posts Back2AppEvent, handles a
 * day change or a missing account, and reopens the splash screen after a long enough absence. Each
 * resume and pause is also forwarded to Adjust.
 */
package cn.brirelin.fortunecat.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.brirelin.fortunecat.callback.UserEventDispatcher;
import cn.brirelin.fortunecat.data.event.Back2AppEvent;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.ui.activity.WelcomeAdActivity;

import com.adjust.sdk.Adjust;
import com.custom.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

import lib.util.rapid.DateUtils;
import lib.util.rapid.LogUtil;
import lib.util.system.TimeProvider;

public class ForegroundMonitor {

   private static final ForegroundMonitor instance = new ForegroundMonitor();

   /**
    * Starts false, so the first launch never counts as a return to the foreground.
    */
   boolean inBackground;
   int activityCount;

   public static ForegroundMonitor getInstance() {
      return instance;
   }

   private ForegroundMonitor() {

   }

   public void register(Application application) {
      application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
         @Override
         public void onActivityStarted(Activity activity) {
            activityCount++;
            if (inBackground) {
               onForeground(activity);
            }
         }

         @Override
         public void onActivityResumed(Activity activity) {
            Adjust.onResume();
         }

         @Override
         public void onActivityPaused(Activity activity) {
            Adjust.onPause();

         }

         @Override
         public void onActivityCreated(Activity activity, Bundle bundle) {

         }

         /**
          * 当前页面调到后台
          */
         @Override
         public void onActivityStopped(Activity activity) {
            // Moving between screens starts the new activity before the old one stops, so the
            // count reaches zero only when no activity is visible.
            activityCount--;
            if (activityCount == 0) {
               onBackground(activity);
            }
         }

         @Override
         public void onActivityDestroyed(Activity activity) {

         }

         @Override
         public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

         }
      });
   }

   private void onForeground(Activity activity) {
      inBackground = false;
      EventBus.getDefault().post(new Back2AppEvent());
      checkDifferentDay(activity);
      long leaveTime = AppPrefs.getLeaveAppTime(activity);
      long now = TimeProvider.getInstance().currentTime();
      ConfigDto configDto = AppDataManager.getInstance().getConfig();
      // Example: with show_open_page_time at 30, returning 45 s after leaving gives 45000 ≥ 30000,
      // so the splash opens; a null value never shows it.
      if (configDto != null && configDto.show_open_page_time != null) {
         // Away for at least show_open_page_time seconds: show the splash (open page) again.
         if (now - leaveTime >= configDto.show_open_page_time.intValue() * 1000L) {
            WelcomeAdActivity.start(activity);
         }
      }
   }

   private void onBackground(Activity activity) {
      inBackground = true;
      AppPrefs.setLeaveAppTime(activity, TimeProvider.getInstance().currentTime());
      AppHelper.releaseMemory(activity);
   }

   /**
    * 跨天时，刷新数据
    */
   private void checkDifferentDay(Context context) {
      // On the same day, if this is not the first start today and no ss_id is stored,
      // registerOrLogin is called, and it then always registers. This call skips the registering
      // check that syncAppState makes.
      boolean isTheSameDay = DateUtils.isSameDay(AppPrefs.getLeaveAppTime(context),
              TimeProvider.getInstance().currentTime());
      LogUtil.logTest("checkDifferentDay isTheSameDay: " + isTheSameDay);
      if (!isTheSameDay) {
         UserEventDispatcher.getInstance().notifyReloadUserData();
      } else {
         if (!AppPrefs.isTodayFirstStartApp(context)) {
            // 该用户非首次启动
            if (TextUtils.isEmpty(AppPrefs.getPhoneNum(context))) {
               AppHelper.registerOrLogin(AppConfig.getContext());
            }
         }
      }
   }
}
