/*
 * Installed as an item touch listener, it sees each touch before the RecyclerView handles it. The
 * gesture detector returns true only on the up event of a single tap, and at that point the row
 * under the finger is reported. It never claims the touch, so scrolling and the rows' own clicks
 * keep working.
 */
package com.dortania.whatsfake.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView row into onItemClick(position, view).
 */
public abstract class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    public RecyclerViewClickListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public abstract void onItemClick(int position, View view);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition may be RecyclerView.NO_POSITION (-1) for a row being
            // removed; onItemClick receives it as given.
            onItemClick(recyclerView.getChildAdapterPosition(child), child);
        }
        // false keeps the event flowing to the RecyclerView.
        return false;
    }

    /**
     * Never called, because onInterceptTouchEvent never returns true.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
