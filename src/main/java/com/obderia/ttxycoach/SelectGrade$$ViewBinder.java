/*
 * Connects a SelectGrade activity to its layout. bind finds four view fields by id and casts them
 * into the target, then gives seventeen clickable views debounced listeners. The five grade views
 * all call forwardTo, the five item views call forwardToTeamList, and the five item image views
 * call forwardToDesc, each passing the clicked view so the target can tell them apart by id. The
 * toolbar right button and the reselect view call handlers that take no view.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SelectGrade$$ViewBinder<T extends SelectGrade> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if an id is not found in source, so the layout must contain every id
    // bound in this method.
    view = finder.findRequiredView(source, R.id.grade_name, "field 'tvGradeName'");
    target.tvGradeName = finder.castView(view, R.id.grade_name, "field 'tvGradeName'");
    view = finder.findRequiredView(source, R.id.select_name, "field 'tvSelectName'");
    target.tvSelectName = finder.castView(view, R.id.select_name, "field 'tvSelectName'");
    view = finder.findRequiredView(source, R.id.grade_layout, "field 'gradeLayout'");
    target.gradeLayout = finder.castView(view, R.id.grade_layout, "field 'gradeLayout'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    // rightBtnClickEvent takes no argument, so the clicked view p0 is dropped.
    view = finder.findRequiredView(source, R.id.toolbar_right_btn, "method 'rightBtnClickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.rightBtnClickEvent();
      }
    });
    // Passing p0 through is what lets forwardTo switch on the clicked id; the item and image
    // groups below rely on the same thing.
    view = finder.findRequiredView(source, R.id.grade1, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardTo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grade2, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardTo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grade3, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardTo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grade4, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardTo(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grade5, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardTo(p0);
      }
    });
    // All five item rows share forwardToTeamList, which maps each row's id to an item number from
    // 1 to 5.
    view = finder.findRequiredView(source, R.id.item1, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToTeamList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item2, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToTeamList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item3, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToTeamList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item4, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToTeamList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item5, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToTeamList(p0);
      }
    });
    // The image views have ids separate from the item rows and go to forwardToDesc instead of the
    // team list handler.
    view = finder.findRequiredView(source, R.id.item1_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToDesc(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item2_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToDesc(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item3_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToDesc(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item4_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToDesc(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item5_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forwardToDesc(p0);
      }
    });
    // Calls the target's fowardToSelectGrade, which swaps the item panel back to the grade panel.
    view = finder.findRequiredView(source, R.id.reselect, "method 'fowardToSelectGrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fowardToSelectGrade();
      }
    });
  }

  /**
   * Only the four view fields are cleared; the seventeen listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.tvGradeName = null;
    target.tvSelectName = null;
    target.gradeLayout = null;
    target.itemLayout = null;
  }
}
