/*
 * Static helpers over PackageManager and Intents. They read this app's label, meta-data and
 * version, check for or launch installed packages, open URLs, install an APK file and open
 * notification settings. Lookups that fail with NameNotFoundException become null, 0 or empty
 * results instead of throwing. Every method that starts an activity adds FLAG_ACTIVITY_NEW_TASK,
 * so a non-Activity context can be passed in.
 */
package lib.util.rapid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用信息与应用间跳转
 */
public class AppUtils {

    /**
     * Package name that launchQq checks for and launches.
     */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel returns a CharSequence, which String.valueOf turns into a String.
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    /**
     * AndroidManifest中application下的meta-data
     */
    public static Object getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed, otherwise metaData isn't filled in. A manifest without
            // meta-data leaves metaData null, and this method then returns null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Returns 0 when this app's own package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Returns an empty string when the package info can't be read.
        return info == null ? "" : info.versionName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A package counts as installed when getPackageInfo didn't throw. On Android 11 and later,
        // packages hidden by package-visibility rules also read as not installed.
        return getPackageInfo(context, packageName) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic package info.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 启动已安装的应用
     */
    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, and the call then does nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchQq(Context context) {
        // Shows a toast and stops when the package is absent, so launchApp is reached only for an
        // installed package.
        if (!isAppInstalled(context, QQ_PACKAGE)) {
            ToastUtils.showToast("not install QQ");
            return;
        }
        launchApp(context, QQ_PACKAGE);
    }

    /**
     * 用自定义scheme唤起应用，没有可处理的应用时抛出ActivityNotFoundException
     */
    public static void openScheme(Context context, String url) {
        // Uri.parse doesn't validate the string. A URL that no app can handle shows up as
        // ActivityNotFoundException from startActivity, which openBrowser catches and logs.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用外部浏览器打开网址
     */
    public static void openBrowser(Context context, String url) {
        try {
            openScheme(context, url);
        } catch (ActivityNotFoundException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * 安装APK（通过FileProvider，authority为 包名.fileprovider）
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type is what routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * context为空或是已结束的Activity
     */
    public static boolean isContextInvalid(Context context) {
        // Null counts as invalid. A non-Activity context counts as valid, because ActivityUtils
        // finds no Activity to check.
        return context == null || ActivityUtils.isDestroyed(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // From Android O this opens the app's own notification page directly. Older versions fall
        // back to the app details screen, identified by a package: Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
