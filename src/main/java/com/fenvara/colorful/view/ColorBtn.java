package com.fenvara.colorful.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round colour slot. A plain colour given as android:background in the layout becomes the
 * slot's colour; otherwise it starts black.
 */
public class ColorBtn extends View {

    private static final int WARM = 0xFFFF9329;
    private static final int COLD = 0xFF42A5F5;
    private static final int EDGE = 0xFFBDBDBD;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mHook = new Path();
    private float mDensity;
    private int mColor = Color.BLACK;
    private boolean mShowHook;
    private int mType;

    public ColorBtn(Context context) {
        super(context);
        init();
    }

    public ColorBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        setClickable(true);
        Drawable bg = getBackground();
        if (bg instanceof ColorDrawable) {
            mColor = ((ColorDrawable) bg).getColor();
            setBackground(null);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Sets the slot's colour from {r, g, b}.
     */
    public void setBackGroundColor(int[] rgb) {
        setBackGroundColor(rgb[0], rgb[1], rgb[2]);
    }

    public void setBackGroundColor(int r, int g, int b) {
        mColor = Color.rgb(r, g, b);
        invalidate();
    }

    /**
     * Shows or hides the tick that marks the chosen slot.
     */
    public void setShowHook(boolean show) {
        mShowHook = show;
        invalidate();
    }

    /**
     * Type 2 is the warm/cold slot, drawn with a warm and cold ring. Other types are plain.
     */
    public void setBtnType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - mDensity;
        if (r <= 0) {
            return;
        }
        if (mType == 2) {
            // Warm left half, cold right half, then a gap before the colour circle.
            float ring = r * 0.2f;
            mOval.set(cx - r + ring / 2, cy - r + ring / 2, cx + r - ring / 2, cy + r - ring / 2);
            mLinePaint.setStrokeWidth(ring);
            mLinePaint.setColor(WARM);
            canvas.drawArc(mOval, 90, 180, false, mLinePaint);
            mLinePaint.setColor(COLD);
            canvas.drawArc(mOval, 270, 180, false, mLinePaint);
            r -= ring * 1.5f;
        }
        mFillPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, r, mFillPaint);
        // Thin grey edge so white slots stay visible on a light page.
        mLinePaint.setStrokeWidth(mDensity);
        mLinePaint.setColor(EDGE);
        canvas.drawCircle(cx, cy, r, mLinePaint);
        if (mShowHook) {
            mHook.reset();
            mHook.moveTo(cx - r * 0.45f, cy + r * 0.02f);
            mHook.lineTo(cx - r * 0.12f, cy + r * 0.35f);
            mHook.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            mLinePaint.setStrokeWidth(r * 0.16f);
            int lum = (Color.red(mColor) * 299 + Color.green(mColor) * 587
                    + Color.blue(mColor) * 114) / 1000;
            mLinePaint.setColor(lum >= 128 ? Color.BLACK : Color.WHITE);
            canvas.drawPath(mHook, mLinePaint);
        }
    }
}
