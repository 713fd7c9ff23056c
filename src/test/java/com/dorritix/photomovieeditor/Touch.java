/*
 * Sends real touch events to a RecyclerView: a tap or a long press at the centre of the item at a
 * given position. touch first drains the main looper so layout has placed the item, then
 * dispatches down and up. For a long press it advances two seconds of looper time between the two
 * events so a long-press timeout can fire.
 */
package com.dorritix.photomovieeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger on a RecyclerView item, as RecyclerItemTouchListener receives it. */
class Touch {

    static void tap(RecyclerView list, int position) {
        touch(list, position, false);
    }

    static void longPress(RecyclerView list, int position) {
        touch(list, position, true);
    }

    private static void touch(RecyclerView list, int position, boolean hold) {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null for an item that is not laid out, which makes the next line throw.
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
    }
}
