/*
 * Every method returns a constant, so callers' branches on these switches are fixed for the build.
 * Only isPreExamineEnabled returns true; changing a value here changes behaviour everywhere it is
 * checked.
 */
package cn.brirelin.fortunecat.util;

/**
 * Flavour and theme switches of this build (not screen metrics). This flavour lets the server
 * pre-check an exchange (good/preExamine) and uses none of the others.
 */
public class ScreenUtil {

    public static boolean isPreExamineEnabled() {
        return true;
    }

    public static boolean isDarkStatusBar() {
        return false;
    }

    public static boolean isLandscape() {
        return false;
    }

    public static boolean isFoldable() {
        return false;
    }

    public static boolean isTablet() {
        return false;
    }

    public static boolean isQunafuli() {
        return false;
    }

    public static boolean isSpecialTheme() {
        return false;
    }

    public static boolean useLightStatusBar() {
        return false;
    }
}
