/*
 * Turns taps and long presses on RecyclerView rows into ItemClickListener calls. For each
 * intercepted event, onInterceptTouchEvent records the child under the touch and its adapter
 * position in shared fields, then passes the event to a GestureDetector. The GestureListener
 * callbacks read those fields when the detector recognises a gesture, so the reported row is the
 * one under the latest intercepted event.
 */
package com.dorritix.photomovieeditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    protected ItemClickListener listener;
    private GestureDetector gestureDetector;
    private View pressedView;
    private int pressedPosition;

    public interface ItemClickListener {
        public void onItemClick(View childView, int position);

        public void onItemLongClick(View childView, int position);
    }

    public RecyclerItemTouchListener(Context context, ItemClickListener listener) {
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        this.listener = listener;
    }

    @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        pressedView = view.findChildViewUnder(e.getX(), e.getY());
        pressedPosition = view.getChildAdapterPosition(pressedView);
        // Over empty space pressedView is null, so the && skips the detector and nothing is
        // intercepted. Otherwise the detector's answer decides interception.
        return pressedView != null && this.gestureDetector.onTouchEvent(e);
    }

    @Override public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override public boolean onSingleTapUp(MotionEvent e) {
            if (pressedView != null) {
                listener.onItemClick(pressedView, pressedPosition);
            }
            return true;
        }

        @Override public void onLongPress(MotionEvent e) {
            if (pressedView != null) {
                listener.onItemLongClick(pressedView, pressedPosition);
            }
        }

        /**
         * Returning true from onDown lets the detector keep tracking the gesture, so it can report
         * a tap-up or a long press.
         */
        @Override public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
