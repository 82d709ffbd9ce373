/*
 * Listener for a task's start, progress with speed, completion, cancellation and failure.
 */
package brarolor.commons.task;

public interface TaskCallback<CLAZZ> {
    public void onStart(CLAZZ task);
    public void onProgress(CLAZZ task, double progress, long speed);
    public void taskCompleted(CLAZZ task);
    public void taskCanceled(CLAZZ task);
    public void taskFailed(CLAZZ task);
}
