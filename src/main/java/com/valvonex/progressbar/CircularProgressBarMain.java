/*
 * Draws a ring-style ProgressBar using paints that init sets up once from XML attributes, and
 * every constructor calls it. onMeasure makes the view square and stores the circle bounds that
 * onDraw reads, so the ring has no size until a measure pass has run. setProgress and the title,
 * colour and shadow setters only change state and invalidate; drawing happens on the next frame.
 * animateProgressTo drives setProgress from an ObjectAnimator and passes each step to an optional
 * listener.
 */
package com.valvonex.progressbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.valvonex.Constant;
import com.valvonex.R;

/**
 * Circular progress ring. A full background ring is drawn, then a clockwise progress arc from the
 * top, then an optional title centred inside with a subtitle below it.
 */
public class CircularProgressBarMain extends ProgressBar {

    private static final String TAG = "CircularProgressBar";
    /**
     * Serves both as the default stroke width and as the smallest inset onMeasure allows.
     */
    private static final int STROKE_WIDTH = 20;
    /**
     * Stays empty until onMeasure runs, so an earlier draw has no area to paint in.
     */
    private final RectF mCircleBounds = new RectF();
    private final Paint mProgressColorPaint = new Paint();
    private final Paint mBackgroundColorPaint = new Paint();
    private final Paint mTitlePaint = new Paint();
    private final Paint mSubtitlePaint = new Paint();
    /**
     * An empty string means the text is not drawn.
     */
    private String mTitle = "";
    private String mSubTitle = "";
    private int mStrokeWidth = STROKE_WIDTH;
    private boolean mHasShadow = true;
    /**
     * Used only while mHasShadow is true, and only on the progress arc.
     */
    private int mShadowColor = Color.BLACK;

    public CircularProgressBarMain(Context context) {
        super(context);
        init(null, 0);
    }

    public CircularProgressBarMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircularProgressBarMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void init(AttributeSet attrs, int defStyle) {
        // Shadow layers on non-text drawing such as arcs render only in software on many API
        // levels, so the whole view is drawn on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // defStyle is passed as the default style attribute, and 0 as defStyleRes means no
        // fallback style resource.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressBarMain, defStyle, 0);
        final Resources res = getResources();
        // The shadow is on unless the layout turns it off.
        mHasShadow = a.getBoolean(R.styleable.CircularProgressBarMain_cpb_hasShadow, true);
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, and that
        // fails inflation.
        String progressColor = a.getString(R.styleable.CircularProgressBarMain_cpb_progressColor);
        // An unset colour attribute falls back to the app's colour resources.
        if (progressColor == null)
            mProgressColorPaint.setColor(res.getColor(R.color.colorPrimary));
        else
            mProgressColorPaint.setColor(Color.parseColor(progressColor));
        String backgroundColor = a.getString(R.styleable.CircularProgressBarMain_cpb_backgroundColor);
        if (backgroundColor == null)
            mBackgroundColorPaint.setColor(res.getColor(R.color.colorPrimary55));
        else
            mBackgroundColorPaint.setColor(Color.parseColor(backgroundColor));
        String titleColor = a.getString(R.styleable.CircularProgressBarMain_cpb_titleColor);
        if (titleColor == null)
            mTitlePaint.setColor(res.getColor(R.color.colorPrimary));
        else
            mTitlePaint.setColor(Color.parseColor(titleColor));
        String subtitleColor = a.getString(R.styleable.CircularProgressBarMain_cpb_subtitleColor);
        if (subtitleColor == null)
            mSubtitlePaint.setColor(res.getColor(R.color.colorBlack));
        else
            mSubtitlePaint.setColor(Color.parseColor(subtitleColor));
        String title = a.getString(R.styleable.CircularProgressBarMain_cpb_title);
        if (title != null)
            mTitle = title;
        String subtitle = a.getString(R.styleable.CircularProgressBarMain_cpb_subtitle);
        if (subtitle != null)
            mSubTitle = subtitle;
        // The stroke width is in pixels. onMeasure insets the ring by the constant STROKE_WIDTH,
        // or by half this value where that is more.
        mStrokeWidth = a.getInt(R.styleable.CircularProgressBarMain_cpb_strokeWidth, STROKE_WIDTH);
        // This must come after the last read from a; the TypedArray cannot be used once recycled.
        a.recycle();
        mProgressColorPaint.setAntiAlias(true);
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(mStrokeWidth);
        mBackgroundColorPaint.setAntiAlias(true);
        mBackgroundColorPaint.setStyle(Paint.Style.STROKE);
        mBackgroundColorPaint.setStrokeWidth(mStrokeWidth);
        // Text sizes are raw pixels, 30 for the title and 15 for the subtitle, and are not scaled
        // for screen density.
        mTitlePaint.setTextSize(30);
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setAntiAlias(true);
        // Constant.font must be loaded before the view is inflated; Paint treats a null typeface
        // as the default one.
        mTitlePaint.setTypeface(Constant.font);
        // The title always has this faint grey shadow, whatever mHasShadow is set to.
        mTitlePaint.setShadowLayer(0.1f, 0.0f, 1.0f, Color.GRAY);
        mSubtitlePaint.setTextSize(15);
        mSubtitlePaint.setStyle(Paint.Style.FILL);
        mSubtitlePaint.setAntiAlias(true);
        mSubtitlePaint.setTypeface(Constant.font);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The full background ring is drawn first so the progress arc paints over it.
        canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundColorPaint);
        float sweepAngle = 0;
        int progress = getProgress();
        // The check keeps a zero max from dividing by zero, so the arc stays empty. For example,
        // progress 25 of max 100 gives 90 degrees.
        if (getMax() > 0)
            sweepAngle = (float) progress / getMax() * 360;
        // The shadow is applied on each draw, so a colour passed to setShadow shows on the next
        // frame.
        if (mHasShadow)
            mProgressColorPaint.setShadowLayer(3.0f, 0.0f, 1.0f, mShadowColor);
        else
            mProgressColorPaint.clearShadowLayer();
        // 270 degrees is the 12 o'clock position, since Android angles start at 3 o'clock and run
        // clockwise.
        canvas.drawArc(mCircleBounds, 270, sweepAngle, false, mProgressColorPaint);
        if (!TextUtils.isEmpty(mTitle)) {
            // The integer half of the height is the baseline when a subtitle follows, which puts
            // the title just above the centre and the subtitle below it. For example, height 241
            // gives 120.
            float textHeight = getMeasuredHeight() / 2;
            // Subtracting half the text width centres it. For example, width 240 and text width 60
            // start the title at x 90.
            float textWidth = getMeasuredWidth() / 2 - mTitlePaint.measureText(mTitle) / 2;
            // ascent is negative, so the absolute sum is roughly the glyph height. For example,
            // ascent -28 and descent 7 give 21, and that step is used for both offsets.
            float line_spacing = Math.abs(mTitlePaint.descent() + mTitlePaint.ascent());
            // Without a subtitle the title is centred vertically
            if (TextUtils.isEmpty(mSubTitle))
                textHeight = (int) (textHeight + (line_spacing / 2.0f));
            canvas.drawText(mTitle, (int) textWidth, textHeight, mTitlePaint);
            // The subtitle is drawn only when both are non-empty. Its baseline is one line step
            // below the title's.
            if (!TextUtils.isEmpty(mSubTitle)) {
                textWidth = getMeasuredWidth() / 2 - mSubtitlePaint.measureText(mSubTitle) / 2;
                canvas.drawText(mSubTitle, (int) textWidth, (int) (textHeight + line_spacing), mSubtitlePaint);
            }
        }
        // The base ProgressBar draws last, so anything it draws lands over the ring and text.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // getDefaultSize returns the offered size under EXACTLY or AT_MOST and the suggested
        // minimum under UNSPECIFIED. The smaller side becomes the diameter, so an offer of 200 by
        // 300 keeps 200.
        int min = Math.min(width, height);
        // A stroke margin is added on each side so the ring is not clipped. For example, min 200
        // gives a 240x240 view with the circle at 20..220. A stroke wider than twice the margin
        // widens it to half the stroke.
        int inset = Math.max(STROKE_WIDTH, (mStrokeWidth + 1) / 2);
        setMeasuredDimension(min + 2 * inset, min + 2 * inset);
        mCircleBounds.set(inset, inset, min + inset, min + inset);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // ProgressBar keeps the value within its range, so progress above max is drawn as a full
        // ring.
        super.setProgress(progress);
        // The view is repainted so the arc follows every new value.
        invalidate();
    }

    /**
     * Animates from start to end over 1.5 s at constant speed. listener may be null.
     */
    public void animateProgressTo(int start, final int end, final ProgressAnimationListener listener) {
        // With start 0 the current progress stays until the first update arrives.
        if (start != 0)
            setProgress(start);
        // The animated values reach the view through the update listener below, which calls
        // setProgress with each one.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "animateProgress", start, end);
        // The duration is fixed whatever the distance, so 0 to 100 moves about 67 units per second
        // and 0 to 10 about 7.
        progressAnimator.setDuration(1500);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null)
                    listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact end value, because update values are truncated to int and may
                // stop short of it.
                setProgress(end);
                if (listener != null)
                    listener.onAnimationFinish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values are truncated, and repeats are skipped so the listener fires once per
                // integer step. For example, 0 to 100 gives at most 100 progress callbacks.
                int value = ((Float) (animation.getAnimatedValue())).intValue();
                if (value != getProgress()) {
                    // Each step is logged at debug level under TAG.
                    Log.d(TAG, value + "");
                    setProgress(value);
                    if (listener != null)
                        listener.onAnimationProgress(value);
                }
            }
        });
        // An animator can only start on a thread with a Looper, in practice the main thread.
        progressAnimator.start();
    }

    public synchronized void setSubTitle(String subtitle) {
        // TextUtils.isEmpty treats null like "", so passing null hides the subtitle.
        mSubTitle = subtitle;
        invalidate();
    }

    public synchronized void setSubTitleColor(int color) {
        mSubtitlePaint.setColor(color);
        invalidate();
    }

    public synchronized void setTitleColor(int color) {
        mTitlePaint.setColor(color);
        invalidate();

    }

    public synchronized void setShadow(int shadow) {
        // The value is a colour int. It shows only while mHasShadow is true, because onDraw
        // applies it to the arc then.
        mShadowColor = shadow;
        invalidate();
    }

    public String getTitle() {
        return mTitle;
    }

    public synchronized void setTitle(String title) {
        this.mTitle = title;
        invalidate();
    }

    public boolean getHasShadow() {
        return mHasShadow;
    }

    public synchronized void setHasShadow(boolean hasShadow) {
        // When false, the next onDraw clears the arc's shadow layer; the title's own shadow stays.
        this.mHasShadow = hasShadow;
        invalidate();
    }

    /**
     * The callbacks run on the thread that started the animation.
     */
    public interface ProgressAnimationListener {
        void onAnimationStart();

        void onAnimationFinish();

        void onAnimationProgress(int progress);
    }

}
