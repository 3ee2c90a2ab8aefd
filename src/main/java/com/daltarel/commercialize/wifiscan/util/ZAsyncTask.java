/*
 * Hands doInBackground and its params to whatever executor the caller passes, and returns at once
 * with the task itself.
 */
package com.daltarel.commercialize.wifiscan.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A task whose work runs on the executor it is started on.
 */
public abstract class ZAsyncTask<Params, Progress, Result> {
    /**
     * A cached pool reuses idle threads and creates a new one whenever none is free.
     */
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();

    protected abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final ZAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The returned Result is dropped here, so callers get nothing back from this task.
                doInBackground(params);
            }
        });
        return this;
    }
}
