/*
 * TaskCallback whose five events all do nothing, so a subclass overrides only the events it needs.
 */
package brarolor.commons.task;

public class BaseTaskCallback<CLAZZ> implements TaskCallback<CLAZZ> {
    @Override
    public void taskCompleted(CLAZZ source) {
        return;
    }

    @Override
    public void taskCanceled(CLAZZ source) {
        return;
    }

    @Override
    public void taskFailed(CLAZZ source) {
        return;
    }

    @Override
    public void onStart(CLAZZ source) {
        return;
    }

    @Override
    public void onProgress(CLAZZ task, double progress, long speed) {
        return;
    }
}
