/*
 * Counts shown reward dialogs in a static field and logs the running total each time one is shown.
 */
package lib.util.rapid;

/**
 * 统计奖励弹窗的展示次数
 */
public class DialogTracker {

    private static int shownCount;

    public static void onDialogShown() {
        shownCount++;
        LogUtil.logTest("reward dialog shown: " + shownCount);
    }
}
