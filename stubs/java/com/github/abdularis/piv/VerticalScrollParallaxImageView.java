// Stand-in for a parallax ImageView library, used here because no registry serves it.
// While the window scrolls, its ViewTransformer places the image by the view's place on screen.
package com.github.abdularis.piv;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.github.abdularis.piv.transformer.ViewTransformer;

public class VerticalScrollParallaxImageView extends ImageView {
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::applyTransformer;
    private ViewTransformer viewTransformer;

    public VerticalScrollParallaxImageView(Context context) {
        super(context);
    }

    public VerticalScrollParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewTransformer(ViewTransformer viewTransformer) {
        this.viewTransformer = viewTransformer;
        setScaleType(ScaleType.MATRIX);
        applyTransformer();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyTransformer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyTransformer();
    }

    private void applyTransformer() {
        if (viewTransformer == null || getDrawable() == null) {
            return;
        }
        Matrix matrix = new Matrix();
        viewTransformer.apply(this, getDrawable(), matrix);
        setImageMatrix(matrix);
    }
}
