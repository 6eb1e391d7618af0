/*
 * Fills the area under one sine period across the view's width and redraws whenever setWaveColor
 * invalidates. The paint starts transparent, so nothing shows until a colour is set.
 */
package com.obderia.ttxycoach.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 心率水波：下半部分画一道正弦水波，颜色由 setWaveColor 设置（透明时不显示）
 */
public class WaveLoadingView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.TRANSPARENT);
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Skips drawing before the view has a size, which would also make the sine term NaN.
        if (w == 0 || h == 0) return;
        // 水位在一半高度，波幅为高度的十分之一，一个宽度一个周期
        float level = h / 2f;
        float amplitude = h / 10f;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x++) {
            // Example: h 200 gives level 100 and amplitude 20, so y runs from 80 to 120. Screen y
            // grows downward, so the sine peak at x = w/4 is drawn lowest.
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * x / w)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
