/*
 * Animates the shown number from its current value to a target over 500 ms, showing one decimal on
 * each frame.
 */
package com.obderia.ttxycoach.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动显示：playNumber 让显示的数字从当前值渐变到目标值
 */
public class RunningTextView extends TextView {

    private float number;
    private ValueAnimator animator;

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playNumber(float target) {
        // Cancelling leaves number at the last frame, so a new call starts from what is on screen:
        // if interrupted at 4.2, playNumber(10) runs from 4.2 to 10.0.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(number, target);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                number = (Float) animation.getAnimatedValue();
                setText(String.format("%.1f", number));
            }
        });
        animator.start();
    }
}
