/*
 * Process-wide lazy singleton that holds a LogListener registered through setLogListener.
 */
package lib.util;

import com.veldera.LogListener;

/**
 * 后台任务执行器，日志通过LogListener输出
 */
public class TaskExecutor {

    private static volatile TaskExecutor instance;

    private LogListener logListener;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void setLogListener(LogListener logListener) {
        this.logListener = logListener;
    }
}
