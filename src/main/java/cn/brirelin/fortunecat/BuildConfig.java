package cn.brirelin.fortunecat;

/**
 * Build flags.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
