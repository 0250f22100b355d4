/*
 * Static helpers that wrap BaseTask hooks in Bolts tasks and run them on one of three shared
 * pools, on the Bolts background executor, or on the UI thread, optionally after a delay.
 * Single-step methods call run(); chained methods run steps in order, often passing from
 * background to UI. continueWith chains run the next step even if the previous one threw, while
 * onSuccess chains skip it. Exceptions inside a step are captured in the Bolts task and do not
 * reach the caller, and null tasks are skipped.
 */
package com.nornedex.comics.threadpool;

import bolts.Continuation;
import bolts.Task;

import com.nornedex.comics.utils.MXLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ComicsTasksManager {

    /**
     * Five fixed threads for high-priority work; also exposed so callers can pass it to
     * addBackgroudTask.
     */
    private static ExecutorService mHighPriorityExecutorService = Executors.newFixedThreadPool(5);
    /**
     * Only two threads, so low-priority tasks queue behind each other instead of competing with
     * the high pool.
     */
    private static ExecutorService mLowPriorityExecutorService = Executors.newFixedThreadPool(2);
    /**
     * A cached pool adds a thread per concurrent task and reuses idle ones, so these tasks do not
     * wait for a free thread.
     */
    private static ExecutorService mHigherPriorityExecutorService = Executors.newCachedThreadPool();

    public static ExecutorService getHighPriorityExecutorService() {
        return mHighPriorityExecutorService;
    }

    /**
     * Unlike the other methods, scheduling here is wrapped in a catch-all that discards any
     * Throwable.
     */
    public static void addBackgroudHigherTask(final BaseTask backgroundRun){
        try {
            final String message = "";
            Task.call(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    if (backgroundRun != null) {
                        MXLog.i("bolts tasks higher", message);
                        backgroundRun.run();
                    }
                    return null;
                }
            }, mHigherPriorityExecutorService);
        } catch (Throwable throwable) {

        }
    }

    public static void addBackgroudHighTask(final BaseTask backgroundRun){
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (backgroundRun != null) {
                    MXLog.i("bolts tasks high", "High : " + String.valueOf(backgroundRun));
                    backgroundRun.run();
                }
                return null;
            }
        }, mHighPriorityExecutorService);
    }

    public static void addBackgroudLowTask(final BaseTask backgroundRun){
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (backgroundRun != null) {
                    MXLog.i("bolts tasks low", "Low : " + String.valueOf(backgroundRun));
                    backgroundRun.run();
                }
                return null;
            }
        }, mLowPriorityExecutorService);
    }

    /**
     * Runs on whichever executor the caller supplies, such as getHighPriorityExecutorService().
     */
    public static void addBackgroudTask(final BaseTask backgroundRun, ExecutorService executorService) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (backgroundRun != null) {
                    MXLog.i("bolts tasks executor", "ExecutorService : " + String.valueOf(backgroundRun));
                    backgroundRun.run();
                }
                return null;
            }
        }, executorService);
    }

    public static void addBackgroudTask(final BaseTask backgroundRun, ExecutorService executorService, long delayTime) {
        // Task.delay waits delayTime milliseconds without taking a thread from executorService;
        // the continuation then calls run() there, so delayTime 500 starts the task about half a
        // second after the call.
        Task.delay(delayTime).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                if (backgroundRun != null) {
                    MXLog.i("bolts tasks executor", "ExecutorService : " + String.valueOf(backgroundRun));
                    backgroundRun.run();
                }
                return null;
            }
        }, executorService);
    }

    /**
     * Same delayed pattern fixed to the high pool, without the log line.
     */
    public static void addBackgroudHighTask(final BaseTask backgroundRun, long delayTime){
        Task.delay(delayTime).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                if (backgroundRun != null)
                    backgroundRun.run();
                return null;
            }
        }, mHighPriorityExecutorService);
    }

    /**
     * Same delayed pattern fixed to the two-thread low pool.
     */
    public static void addBackgroudLowTask(final BaseTask backgroundRun, long delayTime){
        Task.delay(delayTime).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                if (backgroundRun != null)
                    backgroundRun.run();
                return null;
            }
        }, mLowPriorityExecutorService);
    }

    /**
     * ui task
     *
     * @param uiRun
     */
    public static void addUITask(final BaseTask uiRun) {
        // Task.UI_THREAD_EXECUTOR posts to the main thread, so run() may touch views but blocks
        // the UI while it runs.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (uiRun != null) {
                    MXLog.i("bolts tasks ui", "uiTask : " + String.valueOf(uiRun));
                    uiRun.run();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static void addUITask(final BaseTask uiRun, long delayTime) {
        // The delay elapses off the main thread; only run() is posted to the UI thread when it
        // ends.
        Task.delay(delayTime).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                if (uiRun != null)
                    uiRun.run();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
    /**
     * background task and ui task
     *
     * @param backgroudRun
     * @param uiRun
     */
    public static void addBackgroudUITask(final BaseTask backgroudRun, final BaseTask uiRun) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (backgroudRun != null)
                    backgroudRun.run();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                if (uiRun != null)
                    uiRun.run();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static void addBackgroudReturnUITask(final BaseTask backgroudRun, final BaseTask uiRun, long delayTime) {
        // After the delay, runReturn runs on the Bolts background executor and its return value
        // becomes this task's result.
        Task.delay(delayTime).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                return backgroudRun != null ? backgroudRun.runReturn() : null;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                if (uiRun != null)
                    uiRun.run(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * backgroud success task and ui task
     *
     * @param backgroudRun
     * @param uiRun
     */
    public static void addBackgroudSuccessUITask(final BaseTask backgroudRun, final BaseTask uiRun) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (backgroudRun != null)
                    backgroudRun.run();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                if (uiRun != null)
                    uiRun.run();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * mult background success task
     *
     * @param firstBackgroudRun
     * @param secondBackgroudRun
     */
    public static void addMultBackgroudTask(final BaseTask firstBackgroudRun, final BaseTask secondBackgroudRun) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (firstBackgroudRun != null)
                    firstBackgroudRun.run();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                if (secondBackgroudRun != null)
                    secondBackgroudRun.run();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * mult background success task and ui task
     *
     * @param firstBackgroudRun
     * @param secondBackgroudRun
     * @param uiRun
     */
    public static void addMultBackgroundSuccessUITask(final BaseTask firstBackgroudRun, final BaseTask secondBackgroudRun, final BaseTask uiRun) {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (firstBackgroudRun != null)
                    firstBackgroudRun.run();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                if (secondBackgroudRun != null)
                    secondBackgroudRun.run();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                if (uiRun != null)
                    uiRun.run();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static void addMultBackgroundTask(final Callable<Object> firstBackgroudRun, final Callable<Object> secondBackgroudRun) {
        // An outer background task starts both callables at once on the Bolts background executor,
        // then blocks until both have finished, succeeded or failed; it returns the two tasks as
        // its own result, which this method does not hand back.
        Task.call(new Callable<List<Task<Object>>>() {
            @Override
            public List<Task<Object>> call() throws Exception {
                List<Task<Object>> tasks = new ArrayList<Task<Object>>();
                Task<Object> taskOne = Task.call(firstBackgroudRun, Task.BACKGROUND_EXECUTOR);
                Task<Object> taskTwo = Task.call(secondBackgroudRun, Task.BACKGROUND_EXECUTOR);
                tasks.add(taskOne);
                tasks.add(taskTwo);
                // whenAll completes only after every task in the list finishes, even if one fails
                // early.
                Task.whenAll(tasks).waitForCompletion();
                return tasks;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }
}
