/*
 * Turns an ad tap into navigation and a click report. handleAdClick first calls navigate, which
 * picks a target from go_to_type and, for type 4, from the string go2Param. It then reports the
 * click either as a reward action or through the ad-click API. isAdEnabled reads the show_ad flag
 * from the config cached in AppDataManager.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;

import cn.lanlelin.common.activity.LuckDrawTabActivity;
import cn.brirelin.fortunecat.R;
import cn.brirelin.fortunecat.data.enums.FromEnum;
import cn.brirelin.fortunecat.data.model.AdDto;
import cn.brirelin.fortunecat.data.model.ConfigDto;
import cn.brirelin.fortunecat.ui.activity.InviteFriendsActivity;

import evtalin.activity.EvtaLinActivity;

import com.custom.http.ResponseBean;
import com.custom.http.ResultCallback;
import com.veldera.HttpRequests;

import java.util.HashMap;
import java.util.Map;

import lib.util.rapid.AppUtils;
import lib.util.rapid.ToastUtils;
import questionsanswers.activity.AnswerHomeActivity;
import questionsanswers.activity.AnswerHomeV2Activity;
import questionsanswers.activity.AnswerHomeV3Activity;

public class AdJumpHelper {

   /**
    * Returns false while no config is cached; only the exact string "1" turns ads on.
    */
   public static boolean isAdEnabled() {
      ConfigDto configDto = AppDataManager.getInstance().getConfig();
      if (configDto == null) {
         return false;
      }
      return "1".equals(configDto.getShow_ad());
   }

   /**
    * Navigation runs before reporting, so the user moves on whatever the report does. Ads flagged
    * isActionLog go to RewardHelper.reportAction with the ad id as thr_id; all others are sent by
    * reportAdClick.
    */
   public static void handleAdClick(Context context, AdDto data, FromEnum fromEnum) {
      navigate(context, data.go_to_type, data.getGo2Param(), fromEnum);
      if (data.isActionLog) {
         Map<String, Object> params = new HashMap<>();
         params.put("thr_id", data.id);
         RewardHelper.reportAction(context, params, data.action);
      } else {
         reportAdClick(context, data);
      }
   }

   /**
    * Type 1 passes go2Param to UrlOpener.openWebUrl and type 2 to AppUtils.openBrowser. Types 3
    * and 5 do nothing, and any other type shows the needs-update toast. Under type 4, go2Param
    * values 4 and 8 do nothing, while unknown or null values also fall to the toast, e.g. type 4
    * with "9".
    */
   public static void navigate(Context context, int appGoToType, String go2Param,
                               FromEnum fromEnum) {
      if (appGoToType == 1) {
         UrlOpener.openWebUrl(context, go2Param);
      } else if (appGoToType == 2) {
         AppUtils.openBrowser(context, go2Param);
      } else if (appGoToType == 3) {
         //不处理
      } else if (appGoToType == 4) {
         //1答题
         //2邀请
         //3集卡
         if ("1".equals(go2Param)) {
            AnswerHomeActivity.start(context, fromEnum);
         } else if ("2".equals(go2Param)) {
            InviteFriendsActivity.start(context);
         } else if ("3".equals(go2Param)) {
            EvtaLinActivity.start(context, fromEnum);
         } else if ("4".equals(go2Param)) {
            //不处理
         } else if ("5".equals(go2Param)) {
            AnswerHomeV2Activity.start(context, fromEnum);
         } else if ("6".equals(go2Param)) {
            AnswerHomeV3Activity.start(context, fromEnum);
         } else if ("7".equals(go2Param)) {
            LuckDrawTabActivity.start(context, fromEnum);
         } else if ("8".equals(go2Param)) {
            //不处理
         } else {
            ToastUtils.showToast(context.getString(R.string.un_spport_need_update));
         }

      } else if (appGoToType == 5) {
         //不处理
      } else {
         ToastUtils.showToast(context.getString(R.string.un_spport_need_update));
      }
   }

   /**
    * Sends the ad id with the stored ss_id, tagged with the context string; every callback is
    * empty, so success and failure are both ignored.
    */
   private static void reportAdClick(final Context context, AdDto data) {
      final Map<String, Object> params = new HashMap<>();
      params.put("ss_id", AppPrefs.getPhoneNum(context));
      params.put("id", data.id);
      HttpRequests.RequestBuilder requestBuilder = HttpRequests.RequestBuilder.newInstance()
              .setRequestTag(context.toString())
              .setParams(params)
              .setCallback(new ResultCallback() {
                 @Override
                 public void onResult(int code, Object t) {

                 }

                 @Override
                 public void onFailure(ResponseBean responseBean) {

                 }

                 @Override
                 public void onSuccess(Object responseDto) {

                 }
              });
      AppApi.getInstance().adClick(requestBuilder);
   }
}
