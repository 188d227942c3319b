/*
 * Runs one endless animator whose value, going from 0 to 1 over three seconds, is stored in
 * fraction and triggers a redraw; onDraw turns it into three rings spaced a third of a cycle
 * apart. startRippleAnimation does nothing after the first call, and detaching from the window
 * cancels the animator.
 */
package com.renvenix.goloz.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that draws rings spreading out from its centre behind its children once
 * startRippleAnimation is called.
 */
public class RippleLayout extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout skips onDraw by default, so without this the rings would never be drawn.
        setWillNotDraw(false);
        paint.setColor(Color.rgb(232, 176, 28));
    }

    public void startRippleAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each ring is offset by a third and wraps at 1: with fraction 0.5 the rings sit at
            // 0.5, 0.833 and 0.167 of the radius, each fainter the larger it is.
            float f = (fraction + (float) i / RIPPLE_COUNT) % 1f;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
