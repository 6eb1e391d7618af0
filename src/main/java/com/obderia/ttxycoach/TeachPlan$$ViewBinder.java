/*
 * Binds TeachPlan's list view field and sends clicks on the toolbar's right-hand text to
 * rightTextClickEvent. unbind clears only that field.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TeachPlan$$ViewBinder<T extends TeachPlan> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plan_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.plan_list, "field 'listView'");
    // The toolbar text view must be in the layout, and its handler takes no argument, so the
    // clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "method 'rightTextClickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.rightTextClickEvent();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
