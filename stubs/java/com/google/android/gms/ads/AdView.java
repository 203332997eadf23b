// Stand-in for the ad service's banner AdView, used here because no registry serves that library.
// A loaded banner draws a plain box with the word "Ad"; a click on it opens, leaves the app, closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Here any non-empty ad unit id loads with no request, and a null or empty id gives a posted
     * failure callback; the real AdView throws IllegalStateException when loadAd runs before the
     * size and unit id are set.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        MobileAds.post(() -> {
            if (ok) {
                loaded = true;
                invalidate();
            }
            if (adListener != null) {
                if (ok) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(3);
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        if (loaded) {
            MobileAds.post(() -> { if (adListener != null) adListener.onAdOpened(); });
            MobileAds.post(() -> { if (adListener != null) adListener.onAdLeftApplication(); });
            MobileAds.post(() -> { if (adListener != null) adListener.onAdClosed(); });
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = adSize == null ? 0 : (int) (adSize.width * density);
        int h = adSize == null ? 0 : (int) (adSize.height * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        canvas.drawColor(Color.LTGRAY);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 2f);
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
