/*
 * Connects a ScoreInfoActivity to its layout. bind finds the score list and the no-result text by
 * id and casts them into the target's fields. It also sends debounced clicks on the toolbar left
 * button to leftBtnClickEvent. unbind clears only the two view fields.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ScoreInfoActivity$$ViewBinder<T extends ScoreInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found in source, so the layout must contain every
    // id bound here.
    view = finder.findRequiredView(source, R.id.list_score, "field 'lvScore'");
    target.lvScore = finder.castView(view, R.id.list_score, "field 'lvScore'");
    view = finder.findRequiredView(source, R.id.no_result, "field 'tvNoResult'");
    target.tvNoResult = finder.castView(view, R.id.no_result, "field 'tvNoResult'");
    view = finder.findRequiredView(source, R.id.toolbar_left_btn, "method 'leftBtnClickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leftBtnClickEvent();
      }
    });
  }

  /**
   * The click listener set in bind stays attached to the button view; only the field references
   * are cleared.
   */
  @Override public void unbind(T target) {
    target.lvScore = null;
    target.tvNoResult = null;
  }
}
