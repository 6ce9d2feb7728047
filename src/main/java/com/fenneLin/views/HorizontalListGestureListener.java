/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling go to the list's own
 * handlers, and scrolls add up in scrollOffset and request a layout. Long presses and confirmed
 * taps find the child under the finger by its screen bounds and report it to the list's listeners.
 */
package com.fenneLin.views;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    HorizontalListGestureListener(HorizontalListView horizontallistview) {
        super();
        listView = horizontallistview;
    }

    /**
     * getLocationOnScreen and getRawX/getRawY put both sides in screen coordinates, and as with
     * Rect.contains the right and bottom edges are excluded.
     */
    private static boolean isTouchInside(MotionEvent motionevent, View view) {
        Rect rect = new Rect();
        int view_pos[] = new int[2];
        view.getLocationOnScreen(view_pos);
        int i = view_pos[0];
        int j = view.getWidth() + i;
        int k = view_pos[1];
        int l = view.getHeight() + k;
        rect.set(i, k, j, l);
        return rect.contains((int)motionevent.getRawX(), (int)motionevent.getRawY());
    }

    public final boolean onDown(MotionEvent motionevent) {
        return listView.handleDown();
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        return listView.handleFling(f);
    }

    public final void onLongPress(MotionEvent motionevent) {
        for(int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if(!isTouchInside(motionevent, view))
                continue;
            // The reported position is firstPosition + 1 + child index, e.g. firstPosition 3 and
            // child 2 give 5, and the same value goes to getItemId; only the first child hit is
            // handled.
            if(listView.longClickListener != null)
                listView.longClickListener.onItemLongClick(listView, view, i + (listView.firstPosition + 1), listView.adapter.getItemId(i + (listView.firstPosition + 1)));
            break;
        }

    }

    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        // scrollOffset is changed under the list's monitor, and distanceX is cut to int, so
        // fractional amounts are dropped on each event.
        synchronized(listView) {
            listView.scrollOffset += (int)f;
        }
        listView.requestLayout();
        return true;
    }

    public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
        for(int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if(!isTouchInside(motionevent, view))
                continue;
            // A confirmed tap reports both a click and a selection, with the same position rule as
            // the long press; true is returned even when no child was hit.
            if(listView.clickListener != null)
                listView.clickListener.onItemClick(listView, view, i + (listView.firstPosition + 1), listView.adapter.getItemId(listView.firstPosition + 1 + i));
            if(listView.selectedListener != null)
                listView.selectedListener.onItemSelected(listView, view, i + (listView.firstPosition + 1), listView.adapter.getItemId(listView.firstPosition + 1 + i));
            break;
        }

        return true;
    }
}
