/*
 * An EditText that draws a one-pixel underline whose colour follows focus: one ARGB colour before
 * focus first changes, another while focused, and a third after focus leaves. Only the
 * AttributeSet constructor exists, as used when inflating from XML.
 */
package com.obderia.ttxycoach.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class LineEditText extends EditText {

    private Paint mPaint = new Paint();

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(0x3BFFFFFF);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPaint.setColor(0xFFF09431);
                } else {
                    mPaint.setColor(0xFF9F9F9F);
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is drawn at height minus one so the stroke stays inside the view's bounds.
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, mPaint);
    }

}
