/*
 * Base for background work tied to an object that may go away. The object reaches each step as an
 * argument, so a subclass needs no reference of its own to it. All tasks share one single-thread
 * executor, so the background steps of different tasks run one after another in submission order.
 */
package qn.sdk.internal.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a background thread, with onPreExecute before it on the caller's thread
 * and onPostExecute after it on the main thread. The target is held weakly: once it is gone, the
 * steps that are left are skipped.
 */
public abstract class QNWeakAsyncTask {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private final WeakReference<Object> targetRef;

    public QNWeakAsyncTask(Object target) {
        this.targetRef = new WeakReference<>(target);
    }

    public void execute(Object... params) {
        Object target = this.targetRef.get();
        // If the target is already gone, nothing runs, not even onPreExecute.
        if (target == null) {
            return;
        }
        this.onPreExecute(target);
        // The handler is bound to the main looper, so onPostExecute runs there whichever thread
        // called execute.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            public void run() {
                // This local keeps the target strongly reachable for the whole of doInBackground.
                Object backgroundTarget = QNWeakAsyncTask.this.targetRef.get();
                if (backgroundTarget == null) {
                    return;
                }
                Object result = QNWeakAsyncTask.this.doInBackground(backgroundTarget, params);
                mainHandler.post(new Runnable() {
                    public void run() {
                        Object postTarget = QNWeakAsyncTask.this.targetRef.get();
                        if (postTarget != null) {
                            QNWeakAsyncTask.this.onPostExecute(postTarget, result);
                        }
                    }
                });
            }
        });
    }

    protected abstract void onPreExecute(Object target);

    protected abstract Object doInBackground(Object target, Object[] params);

    protected abstract void onPostExecute(Object target, Object result);
}
