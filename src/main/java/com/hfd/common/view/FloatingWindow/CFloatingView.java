/*
 * The listener and the flags are package-private and set by CFloatingManager. onTouchEvent records
 * the raw pointer and view position on down. It marks a drag once the pointer passes the touch
 * slop. On up it treats an unmoved gesture as a tap, or snaps a dragged view to a side when it is
 * movable and hides at the edge.
 */
package com.hfd.common.view.FloatingWindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

// Floating view: a tap calls onClick, a drag moves it, on release it can settle at the nearer side edge
public class CFloatingView extends FrameLayout {

    public interface MagnetViewListener {
        void onRemove(CFloatingView view);

        void onClick(CFloatingView view);

        void onEndAppear(CFloatingView view);

        void onEndHide(CFloatingView view);
    }

    MagnetViewListener listener;
    boolean isMovable;
    boolean isHideEdge;
    private final int touchSlop;
    private float downX, downY, startX, startY;
    private boolean moved;

    public CFloatingView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // With a slop of 24 px, a move of dx=10, dy=20 gives 22.4 and is still a tap,
                // while dx=20, dy=20 gives 28.3 and becomes a drag; moved stays true until the
                // next down.
                if (Math.hypot(dx, dy) > touchSlop) {
                    moved = true;
                }
                if (moved && isMovable) {
                    // Raw screen coordinates are used, so the delta does not shift as the view
                    // itself moves.
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    listener.onClick(this);
                } else if (isMovable && isHideEdge) {
                    View parent = (View) getParent();
                    // The view snaps to the nearer side by its centre. With a parent of 1080 and a
                    // width of 200, x=300 puts the centre at 400, below 540, so x becomes 0. x=500
                    // puts the centre at 600, so x becomes 880.
                    setX(getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth());
                    listener.onEndAppear(this);
                }
                break;
        }
        // Returning true for every event keeps the move and up events coming after the down.
        return true;
    }
}
