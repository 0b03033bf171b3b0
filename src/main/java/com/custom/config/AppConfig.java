/*
 * Static holder of app-wide state: the Context that setApplication or initialize must set before
 * getString, formatString or getUserId run, a Handler on the main looper, the debug and build
 * flags, and the listeners told of a 401. The static block puts a built-in listener first in that
 * list. It forwards to whatever LoginListener is set when the 401 arrives, so setLoginListener may
 * be called at any time.
 */
package com.custom.config;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.brirelin.fortunecat.util.AppPrefs;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide settings and shortcuts: the application context, its strings, a main-looper handler,
 * the debug/build flags and the listeners told about an unauthorized (401) response.
 */
public class AppConfig {

    /**
     * Public and checked by isReleaseMode; a null or any other value means not release.
     */
    public static String buildType;

    private static final AppConfig instance = new AppConfig();
    private static Application application;
    private static Context context;
    /**
     * Created when the class loads; it always posts to the main thread, whatever thread calls
     * getMainHandler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean debug;
    private static String buildTime;
    private static LoginListener loginListener;
    /**
     * Copy-on-write: iteration works on a snapshot, so listeners can be added or removed while
     * others are being notified.
     */
    private static final List<UnauthorizedListener> unauthorizedListeners = new CopyOnWriteArrayList<>();

    static {
        // The login listener is told through the 401 path like any other unauthorized listener.
        unauthorizedListeners.add(new UnauthorizedListener() {
            @Override
            public void onUnauthorized() {
                if (loginListener != null) {
                    loginListener.onLoginExpired();
                }
            }
        });
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static void setApplication(Application app) {
        application = app;
        // Both fields point at the application, whereas initialize sets only context and leaves
        // getDefaultPage returning null.
        context = app;
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The page whose requests are never muted: the application itself.
     */
    public static Object getDefaultPage() {
        return application;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isReleaseMode() {
        return "release".equals(buildType);
    }

    public static void setBuildTime(String time) {
        buildTime = time;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String getLanguage() {
        // A BCP 47 tag of the device's default locale, e.g. en-US.
        return Locale.getDefault().toLanguageTag();
    }

    public static String getUserId() {
        // The user id is the phone number stored in AppPrefs.
        return AppPrefs.getPhoneNum(context);
    }

    public static void onRequestFinished() {
    }

    public static List<UnauthorizedListener> getUnauthorizedListeners() {
        return unauthorizedListeners;
    }

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public interface UnauthorizedListener {
        void onUnauthorized();
    }

    public interface LoginListener {
        void onLoginExpired();
    }
}
