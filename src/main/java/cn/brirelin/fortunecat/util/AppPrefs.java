/*
 * Wraps two private SharedPreferences files: "app_prefs" for flags, ids, timestamps and JSON, and
 * "app_db_strings" for the url-to-path map that FileDownloader writes. Per-day state is kept in
 * two ways. One is a string key holding the date it was last marked, compared with
 * DateUtils.getToday(). The other is a string set whose key carries today's date, so each new day
 * starts with an empty set. Every write uses apply(), so it reaches disk asynchronously but is
 * seen by the next read in the same process. Missing values read back as "", false or 0.
 */
package cn.brirelin.fortunecat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.brirelin.fortunecat.data.model.OpenTreasureModel;

import com.custom.config.AppConfig;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import lib.util.date.DateUtils;

/**
 * The app's SharedPreferences. "phone num" holds the ss_id the server issued.
 */
public class AppPrefs {
    private static final String PREFS = "app_prefs";
    private static final String DB_PREFS = "app_db_strings";

    /**
     * Going through the application context means an Activity and the Application both reach the
     * same file, and no Activity is held by the preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // Absent keys give "" rather than null, so callers test with isEmpty rather than a null
        // check.
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPhoneNum(Context context) {
        return getString(context, "phone_num");
    }

    public static void setPhoneNum(Context context, String ssId) {
        putString(context, "phone_num", ssId);
    }

    public static String getOaid(Context context) {
        return getString(context, "oaid");
    }

    public static String getIspConfig(Context context) {
        return getString(context, "isp_config");
    }

    public static void setIspConfig(Context context, String json) {
        putString(context, "isp_config", json);
    }

    /**
     * Download url -> local file path.
     */
    public static String getDbString(Context context, String key) {
        return context.getApplicationContext().getSharedPreferences(DB_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putDbString(Context context, String key, String value) {
        context.getApplicationContext().getSharedPreferences(DB_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static boolean isInTodaySet(Context context, String name, String id) {
        // The key is, for example, "watched_video_" plus today's date. Sets from earlier days stay
        // under their own keys and are not read again, so every id counts as unwatched on a new
        // day.
        return prefs(context).getStringSet(name + "_" + DateUtils.getToday(), new HashSet<String>()).contains(id);
    }

    private static void addToTodaySet(Context context, String name, String id) {
        String key = name + "_" + DateUtils.getToday();
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // written back as a whole.
        Set<String> ids = new HashSet<>(prefs(context).getStringSet(key, new HashSet<String>()));
        ids.add(id);
        prefs(context).edit().putStringSet(key, ids).apply();
    }

    public static boolean isTodayWatchedVideo(Context context, String vedioId) {
        return isInTodaySet(context, "watched_video", vedioId);
    }

    public static void setTodayWatchedVideo(Context context, String vedioId) {
        addToTodaySet(context, "watched_video", vedioId);
    }

    public static boolean isTodayWatchedArticle(Context context, String articleId) {
        return isInTodaySet(context, "watched_article", articleId);
    }

    public static void setTodayWatchedArticle(Context context, String articleId) {
        addToTodaySet(context, "watched_article", articleId);
    }

    /**
     * True until setTodayNeedShowDialog marks the position for today.
     */
    public static boolean isTodayNeedShowDialog(Context context, int position) {
        // Each position has its own key, for example "show_dialog_3". Any stored value other than
        // today's date, including "" when never set, means the dialog should show.
        return !DateUtils.getToday().equals(getString(context, "show_dialog_" + position));
    }

    public static void setTodayNeedShowDialog(Context context, int position) {
        putString(context, "show_dialog_" + position, DateUtils.getToday());
    }

    public static boolean isNewerGifed(Context context) {
        return getBoolean(context, "newer_gifed");
    }

    public static void setNewerGifed(Context context, boolean value) {
        putBoolean(context, "newer_gifed", value);
    }

    public static boolean isScored(Context context) {
        return getBoolean(context, "scored");
    }

    public static void setScored(Context context, boolean value) {
        putBoolean(context, "scored", value);
    }

    public static boolean isInvitedClicked(Context context) {
        return getBoolean(context, "invited_clicked");
    }

    public static void setInvitedClicked(Context context, boolean value) {
        putBoolean(context, "invited_clicked", value);
    }

    public static boolean isEvtaLinGuided(Context context) {
        return getBoolean(context, "evtalin_guided");
    }

    public static void setEvtaLinGuided(Context context, boolean value) {
        putBoolean(context, "evtalin_guided", value);
    }

    /**
     * True until setTodayFirstStartApp is called today.
     */
    public static boolean isTodayFirstStartApp(Context context) {
        return !DateUtils.getToday().equals(getString(context, "first_start_day"));
    }

    public static void setTodayFirstStartApp(Context context) {
        putString(context, "first_start_day", DateUtils.getToday());
    }

    public static long getLeaveAppTime(Context context) {
        // 0 means no leave time was ever stored.
        return prefs(context).getLong("leave_app_time", 0L);
    }

    public static void setLeaveAppTime(Context context, long time) {
        prefs(context).edit().putLong("leave_app_time", time).apply();
    }

    /**
     * Interstitials keep AppDataManager.getAdCoolDownTime() apart, counted from the last close.
     */
    public static boolean canShowInterstitialAd(Context context) {
        return getInterstitialAdRemainingSeconds(context) <= 0;
    }

    public static void setLastInterstitialAdTime(Context context) {
        // The stored millisecond timestamp is the start of the cooldown that
        // getInterstitialAdRemainingSeconds measures.
        prefs(context).edit().putLong("last_interstitial_time", System.currentTimeMillis()).apply();
    }

    public static long getInterstitialAdRemainingSeconds(Context context) {
        long last = prefs(context).getLong("last_interstitial_time", 0L);
        // Worked example: last = 10_000, cooldown 30_000, now 25_500 gives remaining 14_500, and
        // (14_500 + 999) / 1000 = 15. Any part of a second is rounded up, so the result is 0 only
        // when the cooldown has fully passed.
        long remaining = last + AppDataManager.getInstance().getAdCoolDownTime() - System.currentTimeMillis();
        return remaining > 0 ? (remaining + 999) / 1000 : 0;
    }

    public static OpenTreasureModel getOpenTreasureModel() {
        // The context comes from AppConfig rather than a parameter, so AppConfig must already hold
        // one. Malformed JSON makes Gson throw, and this method does not catch it.
        String json = getString(AppConfig.getContext(), "open_treasure_model");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, OpenTreasureModel.class);
    }

    public static void saveOpenTreasureModel(String json) {
        // The JSON is stored as given. Passing "" makes getOpenTreasureModel return null.
        putString(AppConfig.getContext(), "open_treasure_model", json);
    }
}
