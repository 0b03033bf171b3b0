/*
 * Holds one mutable static flag, debugEnabled, which starts false.
 */
package cn.brirelin.fortunecat;

/**
 * Build flags.
 */
public class AppFlags {
    public static boolean debugEnabled = false;
}
