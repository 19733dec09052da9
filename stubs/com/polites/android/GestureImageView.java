/*
 * Stand-in for the GestureImageView library, which is not served: an ImageView whose picture
 * zooms on a pinch between its minimum and maximum scale. Only the members the app calls.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private float minScale = 1f;
    private float maxScale = 5f;
    /** Zoom relative to the picture as first laid out (1 = as fitted by the scale type). */
    private float scale = 1f;
    /** When strict, the picture never shrinks below its fitted size, whatever minScale says. */
    private boolean strict = false;
    private final ScaleGestureDetector detector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Keeps a scrolling parent from taking the gesture while the fingers pinch.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float lowest = strict ? Math.max(minScale, 1f) : minScale;
                float next = Math.max(lowest, Math.min(maxScale, scale * d.getScaleFactor()));
                // The matrix the scale type drew with is taken over, so the first zoom starts
                // from the picture as shown.
                Matrix m = new Matrix(getImageMatrix());
                if (getScaleType() != ScaleType.MATRIX) setScaleType(ScaleType.MATRIX);
                m.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                setImageMatrix(m);
                scale = next;
                return true;
            }
        });
    }

    public void setMinScale(float min) {
        minScale = min;
    }

    public void setMaxScale(float max) {
        maxScale = max;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Outside a pinch the view handles the touch as an ImageView (clicks and so on).
        if (!detector.isInProgress()) super.onTouchEvent(event);
        return true;
    }
}
