/*
 * Runs BaseTask instances and AbortableRunnable jobs on one static thread pool. Before Honeycomb,
 * where executeOnExecutor does not exist, a task falls back to its plain execute. Delayed
 * runnables are scheduled through a static Handler. The concurrent variant submits a runnable to
 * the pool only if it is not aborted when its delay expires.
 */
package brarolor.commons.task;

import brarolor.commons.utils.Log;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class TaskExecutor {

    private TaskExecutor() {}

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;
    /**
     * With all 5 core threads busy, up to 10 tasks wait here before extra threads start, up to
     * 128. For example, 20 tasks sent at once give 10 running and 10 queued. Past 128 running plus
     * 10 queued, the pool rejects new work with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> concurrentPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadFactory concurrentThreadFactory = new AsyncTaskThreadFactory();
    private static final ThreadPoolExecutor concurrentExecutor
        = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                                 TimeUnit.SECONDS, concurrentPoolWorkQueue, concurrentThreadFactory);

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <Params, Progress, Result, TK extends TaskCallback> BaseTask<Params, Progress, Result, TK> executeConcurrently(
            BaseTask<Params, Progress, Result, TK> asyncTask, Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(concurrentExecutor, params);
        } else {
            asyncTask.execute(params);
        }
        return asyncTask;
    }

    public static int numberOfActiveTaskCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Approximate count of pool threads running a task. It is 0 on older releases, whose
            // tasks never enter this pool.
            return concurrentExecutor.getActiveCount();
        }
        return 0;
    }

    /**
     * Created when the class first loads, so it is bound to that thread's Looper, and that thread
     * must have one.
     */
    private static final Handler mHandler = new Handler();

    public static void executeRunnable(AbortableRunnable runnable, int delayInMillis) {
        mHandler.postDelayed(runnable, delayInMillis);
    }

    public static void executeConcurrentlyRunnable(final AbortableRunnable runnable, int delayInMillis) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // The flag is read only once, when the delay expires. Setting it after the
                // runnable reaches the pool does not stop it.
                if (!runnable.mAborted) {
                    concurrentExecutor.execute(runnable);
                } else {
                    Log.d("TaskExecutor", "Delayed search task is aborted");
                }
            }
        }, delayInMillis);
    }

    private static class AsyncTaskThreadFactory implements ThreadFactory {
        private final AtomicLong count = new AtomicLong(1);

        public Thread newThread(Runnable r) {
            // Threads are named from a thread-safe counter starting at 1.
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    }
}
