/*
 * Places and hides the focus indicator for the animation CameraManager plays on a touch.
 * onAnimationStart centers the indicator on the stored touch point with RelativeLayout margins,
 * clamped inside the preview container, then shows it; onAnimationEnd hides it again.
 */
package com.letv.media;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

final class FocusAnimationListener implements Animator.AnimatorListener  {
	final float touchY;
	final float touchX;
	final CameraManager manager;
	
	FocusAnimationListener(CameraManager cameraManager, float touchXPoint, float touchYPoint) {
		touchY = touchYPoint;
		touchX = touchXPoint;
		manager = cameraManager;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Runs when the set finishes, hiding the indicator until the next touch.
		manager.focusIndicator.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// The indicator's layout params must be RelativeLayout.LayoutParams, or this cast fails.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) manager.focusIndicator.getLayoutParams();
		layoutParams.leftMargin = (int) (touchX - layoutParams.width / 2);
		layoutParams.topMargin = (int) (touchY - layoutParams.height / 2);

		// Right and bottom limits are applied first, then left and top. For example, container
		// width 1080, indicator width 150, touchX 1050: 1050 - 75 = 975, above 930, so 930.
		if (layoutParams.leftMargin > manager.previewContainer.getWidth() - layoutParams.width) {
			layoutParams.leftMargin = manager.previewContainer.getWidth() - layoutParams.width;
		}

		if (layoutParams.leftMargin < 0) {
			layoutParams.leftMargin = 0;
		}

		if (layoutParams.topMargin > manager.previewContainer.getHeight() - layoutParams.height) {
			layoutParams.topMargin = manager.previewContainer.getHeight() - layoutParams.height;
		}

		if (layoutParams.topMargin < 0) {
			layoutParams.topMargin = 0;
		}

		manager.focusIndicator.setLayoutParams(layoutParams);
		manager.focusIndicator.setVisibility(View.VISIBLE);
	}
}
