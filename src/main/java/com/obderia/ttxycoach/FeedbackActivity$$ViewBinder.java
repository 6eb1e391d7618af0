/*
 * Binds FeedbackActivity.tvContent to the required content view and sends clicks on the toolbar's
 * right text to feedback through a debouncing listener; unbind sets tvContent back to null so the
 * activity no longer holds the view.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class FeedbackActivity$$ViewBinder<T extends com.obderia.ttxycoach.FeedbackActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView uses the description string in its error when the view is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "method 'feedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.feedback();
        }
      });
  }

  @Override public void unbind(T target) {
    target.tvContent = null;
  }
}
