/*
 * A WorkManager worker that does no work: startWork hands back a future already completed with
 * success, so each run finishes at once.
 */
package cn.brirelin.fortunecat.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public class MyWorker extends ListenableWorker {

    public MyWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        // Completing the future before returning means WorkManager never waits for a background
        // result.
        SettableFuture<Result> future = SettableFuture.create();
        future.set(Result.success());
        return future;
    }
}
