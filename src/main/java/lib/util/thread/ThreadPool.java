/*
 * Lazily created singleton wrapping one cached pool of daemon threads; execute hands tasks
 * straight to it, with no queue limit of its own.
 */
package lib.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 共享的后台线程池
 */
public class ThreadPool {

    private static volatile ThreadPool instance;

    /**
     * A cached pool reuses an idle thread and starts a new one when none is free.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPool");
            // 不阻止进程退出
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {
        // Double-checked locking on a volatile field builds the instance only once, even when
        // first calls run at the same time.
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
