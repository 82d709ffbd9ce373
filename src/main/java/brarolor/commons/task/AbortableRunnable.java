/*
 * Runnable with a public abort flag that TaskExecutor checks.
 */
package brarolor.commons.task;

public abstract class AbortableRunnable implements Runnable {
    public boolean mAborted;
}
