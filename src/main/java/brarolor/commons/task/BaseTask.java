/*
 * AsyncTask base that holds an optional callback and an id, and reports to the callback's
 * taskCompleted once the task finishes.
 */
package brarolor.commons.task;

import android.os.AsyncTask;

public abstract class BaseTask<PA, PR, V, TK extends TaskCallback> extends AsyncTask<PA, PR, V> {

    public TK mCallback;
    /**
     * Current time in milliseconds plus a random 0–999.
     */
    public long mId = System.currentTimeMillis() + (int)(Math.random() * 1000);

    public BaseTask(TK taskCallback) {
        mCallback = taskCallback;
    }

    public BaseTask() {
        this(null);
    }

    @Override
    protected void onPostExecute(V result) {
        super.onPostExecute(result);

        // A null callback, as the no-arg constructor sets, is skipped.
        if (mCallback != null) {
            mCallback.taskCompleted(this);
        }
    }

    public void forceCancel() {
        return;
    }

    public V getResult() {
        return null;
    }

    public Exception getError() {
        return null;
    }
}
