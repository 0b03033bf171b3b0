package cn.brirelin.fortunecat;

/**
 * Build flags (BuildConfig stand-in).
 */
public class AppFlags {
    public static boolean debugEnabled = false;
}
