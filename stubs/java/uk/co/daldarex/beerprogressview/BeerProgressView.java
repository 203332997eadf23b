// Stand-in for a beer-glass progress view library, used here because no registry serves it.
// It fills from the bottom to progress/max in the beer colour under a wave of the amplitude (dp),
// with bubbles in the fill. It reads no XML attributes.
package uk.co.daldarex.beerprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class BeerProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int beerColor = 0xFFEFA200;
    private int bubbleColor = 0x99FFFFFF;
    private int bubbleCount;
    private int amplitude;
    private int max = 100;
    private int beerProgress;

    public BeerProgressView(Context context) {
        super(context);
    }

    public BeerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBeerColor(int beerColor) {
        this.beerColor = beerColor;
        invalidate();
    }

    public void setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
        invalidate();
    }

    public void setBubbleCount(int bubbleCount) {
        this.bubbleCount = bubbleCount;
        invalidate();
    }

    public void setAmplitude(int amplitude) {
        this.amplitude = amplitude;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setBeerProgress(int beerProgress) {
        this.beerProgress = beerProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (max <= 0 || beerProgress <= 0 || w <= 0 || h <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float a = amplitude * density;
        float level = h - h * Math.min(beerProgress, max) / (float) max;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + a * (float) Math.sin(2 * Math.PI * x / w + beerProgress * 0.3));
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(beerColor);
        canvas.drawPath(path, paint);

        float radius = 3 * density;
        float top = level + a + radius;
        if (top + radius >= h) {
            return;
        }
        paint.setColor(bubbleColor);
        Random random = new Random(bubbleCount);
        for (int i = 0; i < bubbleCount; i++) {
            float x = radius + random.nextFloat() * (w - 2 * radius);
            float y = top + random.nextFloat() * (h - radius - top);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
