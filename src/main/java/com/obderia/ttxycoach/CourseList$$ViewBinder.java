/*
 * Wires the CourseList toolbar's left button to backEvent through a debouncing click listener,
 * finding the view in the source passed to bind; unbind has nothing to clear because no fields are
 * bound.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class CourseList$$ViewBinder<T extends com.obderia.ttxycoach.CourseList> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_btn, "method 'backEvent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.backEvent();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
