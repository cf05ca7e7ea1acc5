package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel. Hue follows the angle around the centre, saturation the distance from the
 * centre divided by the radius. Value is always 1.
 */
public class ColorView04 extends View {

    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDensity;

    /**
     * Last touch point relative to the centre, in units of the radius. Starts at the centre.
     */
    private float mDx;
    private float mDy;

    public ColorView04(Context context) {
        super(context);
        init();
    }

    public ColorView04(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorView04(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        mMarkerPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Wheel radius. It leaves room for the marker at the edge.
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 10 * mDensity;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = radius();
        if (r <= 0) {
            return;
        }
        mHuePaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
        // White at the centre fades out towards the edge, so saturation grows with distance.
        mWhitePaint.setShader(new RadialGradient(w / 2f, h / 2f, r, 0xFFFFFFFF, 0x00FFFFFF,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, mHuePaint);
        canvas.drawCircle(cx, cy, r, mWhitePaint);
        // Points outside the wheel are shown on its edge.
        float d = Math.max(1f, (float) Math.hypot(mDx, mDy));
        float x = cx + mDx / d * r;
        float y = cy + mDy / d * r;
        mMarkerPaint.setStrokeWidth(4 * mDensity);
        mMarkerPaint.setColor(0x99000000);
        canvas.drawCircle(x, y, 8 * mDensity, mMarkerPaint);
        mMarkerPaint.setStrokeWidth(2 * mDensity);
        mMarkerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 8 * mDensity, mMarkerPaint);
    }

    /**
     * Returns {r, g, b} (0..255) of the last touched point, or white before any touch.
     */
    public int[] getRGBArray() {
        float hue = (float) Math.toDegrees(Math.atan2(mDy, mDx));
        if (hue < 0) {
            hue += 360f;
        }
        float sat = Math.min(1f, (float) Math.hypot(mDx, mDy));
        int c = Color.HSVToColor(new float[]{hue, sat, 1f});
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    /**
     * Stores the touch point before the OnTouchListener runs, so getRGBArray() there is current.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float r = radius();
        if (r > 0) {
            float x = Math.max(0f, Math.min(getWidth(), event.getX()));
            float y = Math.max(0f, Math.min(getHeight(), event.getY()));
            mDx = (x - getWidth() / 2f) / r;
            mDy = (y - getHeight() / 2f) / r;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        invalidate();
        return true;
    }
}
