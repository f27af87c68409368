/*
 * Builder that collects a layout id, a listener and movable and hide-edge flags, then create
 * returns a FloatingImp. FloatingImp builds one CFloatingView on its first attach. It copies the
 * settings into the view and inflates the layout into it. It then adds the view to the activity's
 * content frame. setImage loads into img_floating, so it needs attach first. remove detaches the
 * view and calls onRemove only while the view is attached.
 */
package com.hfd.common.view.FloatingWindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hfd.common.R;
import com.hfd.common.util.ImageLoaderManager;

// Builds a CFloatingView and puts it over an activity's content
public class CFloatingManager {
    private int layoutId;
    private CFloatingView.MagnetViewListener listener;
    private boolean isMovable;
    private boolean isHideEdge;

    public static CFloatingManager build() {
        return new CFloatingManager();
    }

    public CFloatingManager setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CFloatingManager setListener(CFloatingView.MagnetViewListener listener) {
        this.listener = listener;
        return this;
    }

    public CFloatingManager setIsMovable(boolean isMovable) {
        this.isMovable = isMovable;
        return this;
    }

    public CFloatingManager setIsHideEdge(boolean isHideEdge) {
        this.isHideEdge = isHideEdge;
        return this;
    }

    public FloatingImp create() {
        return new FloatingImp();
    }

    public class FloatingImp {
        private CFloatingView view;

        // Adds the view at the right edge, vertically centred; after remove() the same view, image kept, goes back
        public void attach(Activity activity) {
            if (view == null) {
                view = new CFloatingView(activity);
                // The settings are copied at the first attach only, so builder setters called
                // later do not reach this view.
                view.listener = listener;
                view.isMovable = isMovable;
                view.isHideEdge = isHideEdge;
                LayoutInflater.from(activity).inflate(layoutId, view, true);
            }
            // An already attached view is left in place, because adding a view that has a parent
            // would throw.
            if (view.getParent() != null) {
                return;
            }
            // android.R.id.content is the frame that holds the activity's own layout, so the view
            // floats over it.
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }

        public void setImage(String url) {
            // The layout given to setLayout must contain img_floating.
            ImageLoaderManager.loadImage(view.getContext(), url, view.findViewById(R.id.img_floating));
        }

        // Safe to call again: MainActivity calls it on every onStop
        public void remove() {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
                // The listener is called without a null check, so setListener must have been
                // called before remove.
                listener.onRemove(view);
            }
        }
    }
}
