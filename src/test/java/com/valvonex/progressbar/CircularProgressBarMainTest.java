/*
 * Tests CircularProgressBarMain under Robolectric's legacy graphics mode, where ShadowCanvas
 * records each arc and text call so the test can inspect them. One test draws the ring and checks
 * the background circle, the progress arc, and the title and subtitle set by XML attributes. The
 * other runs animateProgressTo on the main looper and checks the end value and the finish
 * callback.
 */
package com.valvonex.progressbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.valvonex.AppTestBase;
import com.valvonex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CircularProgressBarMainTest extends AppTestBase {

    /** The ring as activity_view_task declares it, with a title, subtitle and their colours set by XML attrs. */
    private CircularProgressBarMain ring() {
        // Both indeterminate flags are false, so the ProgressBar keeps a determinate value that
        // setProgress can change.
        return new CircularProgressBarMain(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.indeterminate, "false")
                .addAttribute(android.R.attr.indeterminateOnly, "false")
                .addAttribute(R.attr.cpb_title, "42")
                .addAttribute(R.attr.cpb_subtitle, "sec")
                .addAttribute(R.attr.cpb_titleColor, "#FF0000")
                .addAttribute(R.attr.cpb_subtitleColor, "#00FF00")
                .build());
    }

    @Test
    public void drawsRingArcOfProgressTitleAndSubtitle() {
        CircularProgressBarMain ring = ring();
        ring.setMax(200);
        ring.setProgress(50);
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        ring.measure(spec, spec);
        ring.layout(0, 0, 240, 240);
        Canvas canvas = new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);

        ShadowCanvas drawn = shadowOf(canvas);
        // Arc 0 is the full background circle. Arc 1 is the progress: 50 of max 200 is a quarter,
        // so it sweeps 90 degrees from 270, the top of the ring.
        assertEquals(360, drawn.getDrawnArc(0).sweepAngle, 0);
        assertEquals(270, drawn.getDrawnArc(1).startAngle, 0);
        assertEquals(90, drawn.getDrawnArc(1).sweepAngle, 0);
        assertEquals(220, drawn.getDrawnArc(1).oval.right, 0);
        assertEquals("42", drawn.getDrawnTextEvent(0).text);
        assertEquals("sec", drawn.getDrawnTextEvent(1).text);
        // Color.RED and Color.GREEN equal the #FF0000 and #00FF00 given as attributes, which shows
        // the colours are read from XML.
        assertEquals(Color.RED, drawn.getDrawnTextEvent(0).paint.getColor());
        assertEquals(Color.GREEN, drawn.getDrawnTextEvent(1).paint.getColor());

        // A null subtitle must not break drawing; the title is still drawn as the third recorded
        // text event.
        ring.setSubTitle(null);
        ring.draw(canvas);
        assertEquals("42", drawn.getDrawnTextEvent(2).text);
    }

    @Test
    public void animateProgressToReachesItsEndAndCallsTheListener() {
        CircularProgressBarMain ring = ring();
        ring.setMax(100);
        boolean[] finished = {false};
        ring.animateProgressTo(10, 80, new CircularProgressBarMain.ProgressAnimationListener() {
            public void onAnimationStart() {
            }

            public void onAnimationFinish() {
                finished[0] = true;
            }

            public void onAnimationProgress(int progress) {
            }
        });
        // The start value is applied at once. 1500 ms of looper time lets the animation reach 80
        // and call onAnimationFinish.
        assertEquals(10, ring.getProgress());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(80, ring.getProgress());
        assertTrue(finished[0]);
    }
}
