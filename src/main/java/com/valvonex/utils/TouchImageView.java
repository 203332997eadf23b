/*
 * Lets a user pinch-zoom the image. Every touch goes to a ScaleGestureDetector, whose listener
 * switches the view from its fitted scale type to MATRIX at the start of a pinch, copies the
 * fitted matrix, then post-scales it around the pinch focus. scale tracks the zoom relative to the
 * fitted image and is clamped between 1 and MAX_SCALE. When a pinch ends back at 1, the original
 * scale type is restored, which drops the zoom matrix.
 */
package com.valvonex.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms its image with a pinch, between its fitted size and four times that.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * The zoom factor relative to the fitted image. It is reset only when a new pinch starts from
     * a scale type other than MATRIX.
     */
    private float scale = 1f;
    private ScaleType fitType;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The fitted drawing matrix becomes the start of the zoom.
                if (getScaleType() != ScaleType.MATRIX) {
                    fitType = getScaleType();
                    matrix.set(getImageMatrix());
                    scale = 1f;
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the product, then divides back to get the step to apply. At scale 3.5
                // with a detector factor of 1.5, the product 5.25 is clamped to 4, so factor is
                // about 1.14 and scale ends at 4.
                float factor = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE)) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Only a fully zoomed-out image goes back to fitType. A zoomed one stays in
                // MATRIX, so the next pinch skips the reset in onScaleBegin and continues from the
                // current zoom.
                if (scale <= 1f) {
                    setScaleType(fitType);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every touch, so the detector sees the whole gesture.
        // super.onTouchEvent is never called, so the view's own click handling does not run.
        return true;
    }
}
