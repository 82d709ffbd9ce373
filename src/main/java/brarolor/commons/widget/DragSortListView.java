/*
 * Wraps the drag-sort list so that a listener of the nested DragListener type also hears when a
 * drag begins and ends. The listener is kept once in setDragListener, and each drag hook first
 * calls the superclass and reports only afterwards. A listener of only the library type still
 * reaches the superclass but gets no start or stop calls.
 */
package brarolor.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A DragSortListView that also tells its drag listener when a row drag starts and when it stops
 * (dropped, removed or cancelled), through the DragListener below.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public interface DragListener extends com.mobeta.android.dslv.DragSortListView.DragListener {
        void startDrag(int position);

        void stopDrag();
    }

    private DragListener mDragListener;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDragListener(com.mobeta.android.dslv.DragSortListView.DragListener listener) {
        super.setDragListener(listener);
        // A library-only listener clears mDragListener, so it replaces an earlier start and stop
        // listener.
        mDragListener = listener instanceof DragListener ? (DragListener) listener : null;
    }

    @Override
    public boolean startDrag(int position, View floatView, int dragFlags, int deltaX, int deltaY) {
        boolean started = super.startDrag(position, floatView, dragFlags, deltaX, deltaY);
        // Reported only when the superclass actually began the drag.
        if (started && mDragListener != null) {
            mDragListener.startDrag(position);
        }
        return started;
    }

    @Override
    public boolean stopDrag(boolean remove, float velocityX) {
        boolean stopped = super.stopDrag(remove, velocityX);
        if (stopped && mDragListener != null) {
            mDragListener.stopDrag();
        }
        return stopped;
    }

    @Override
    public void cancelDrag() {
        super.cancelDrag();
        // cancelDrag reports a stop whether or not a drag was running.
        if (mDragListener != null) {
            mDragListener.stopDrag();
        }
    }
}
