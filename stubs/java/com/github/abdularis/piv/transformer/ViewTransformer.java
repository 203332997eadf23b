// Stand-in for a parallax ImageView library's transformer type, used here because no registry
// serves it.
package com.github.abdularis.piv.transformer;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ViewTransformer {
    void apply(ImageView view, Drawable drawable, Matrix matrix);
}
