package com.jalmelio.sdk.imageloader;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Base of the image load tasks: they run on the platform's shared thread pool, so several images
 * load at once instead of one after another on AsyncTask's serial executor.
 */
public abstract class LoadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    static final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
}
