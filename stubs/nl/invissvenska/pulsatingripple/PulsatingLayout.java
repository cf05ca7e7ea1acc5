// Stand-in for the PulsatingRipple library's PulsatingLayout, written from this app's calls.
package nl.invissvenska.pulsatingripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PulsatingLayout extends FrameLayout {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction = -1f;

    public PulsatingLayout(Context context) {
        this(context, null);
    }

    public PulsatingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PulsatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.parseColor("#2196F3"));
    }

    public void startAnimation() {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = -1f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (fraction >= 0f) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float outer = Math.min(cx, cy);
            float inner = 0f;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                inner = Math.min(child.getWidth(), child.getHeight()) / 2f;
            }
            float radius = inner + (outer - inner) * fraction;
            ringPaint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
