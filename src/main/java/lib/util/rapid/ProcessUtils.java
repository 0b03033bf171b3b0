/*
 * Finds the name of the process this code is running in.
 */
package lib.util.rapid;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 进程信息
 */
public class ProcessUtils {

    /**
     * 当前进程名，取不到时返回null
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Scans the running processes for the entry whose pid equals this process's pid.
            // getRunningAppProcesses can return null, and the code then falls through to the
            // fallback.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // When the scan finds nothing, Android P and later give the name directly through
        // Application.getProcessName. Earlier versions return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
