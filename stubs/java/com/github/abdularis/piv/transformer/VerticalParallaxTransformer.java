// Stand-in for a parallax ImageView library's vertical transformer, used here because no registry
// serves it. The image covers the view with spare height, and shows its lower part while the view
// is low on screen and its upper part as the view rises.
package com.github.abdularis.piv.transformer;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class VerticalParallaxTransformer implements ViewTransformer {
    @Override
    public void apply(ImageView view, Drawable drawable, Matrix matrix) {
        int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int vh = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (vw <= 0 || vh <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        float scale = Math.max(vw / (float) dw, vh * 1.3f / dh);
        float spare = dh * scale - vh;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
        float position = (location[1] + vh) / (float) (screenHeight + vh);
        position = Math.max(0f, Math.min(1f, position));
        matrix.setScale(scale, scale);
        matrix.postTranslate((vw - dw * scale) / 2f, -spare * position);
    }
}
