/*
 * Draws a round gauge: a sine wave fills the circle up to the level set by setPercent, and a
 * caption is centred on top. Each onDraw rebuilds the circle and wave paths from the current size
 * and draws them. It then advances phase and schedules the next draw 50 ms later, so the wave
 * keeps moving while the view is shown.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge filled with a moving wave up to the given share (0 to 1) of its height, with a
 * text in the middle.
 */
public class WaveView extends View {
    private float percent;
    private String text = "";
    private float phase;
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path circlePath = new Path();
    private Path wavePath = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(232, 176, 28));
        circlePaint.setColor(Color.rgb(232, 176, 28));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.rgb(51, 51, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2;
        float cy = h / 2;
        // Subtracting the full stroke width keeps the outline's stroke inside the view bounds.
        float radius = Math.min(w, h) / 2 - circlePaint.getStrokeWidth();
        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);

        // Water line: 0 leaves the circle empty, 1 fills it.
        float level = cy + radius - 2 * radius * percent;
        // With cy 100 and radius 90, percent 0.25 gives a level of 100 + 90 - 45 = 145. The wave
        // then swings radius/12, here 7.5 px, above and below it.
        float amplitude = radius / 12;
        wavePath.reset();
        wavePath.moveTo(0, h);
        // Points every 4 px trace one full sine period across the width, shifted by phase. Closing
        // back at (w, h) fills everything below the wave.
        for (int x = 0; x <= w; x += 4) {
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * x / w + phase)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();

        // Saving and restoring the canvas limits the circle clip to the wave, so the outline and
        // text are drawn unclipped.
        canvas.save();
        canvas.clipPath(circlePath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // 16sp, made smaller when the text would not fit in the circle.
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);
        // Text wider than 1.6 radius is scaled down in proportion: radius 100 and width 200 give a
        // size factor of 160/200, i.e. 0.8.
        if (textWidth > radius * 1.6f) {
            textPaint.setTextSize(textSize * radius * 1.6f / textWidth);
        }
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on cy.
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);

        phase += 0.15f;
        postInvalidateDelayed(50);
    }
}
