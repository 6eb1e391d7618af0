/*
 * Connects the views of the SelectGradeItem layout to that activity through ButterKnife. bind
 * looks up each required view in the source by id, stores the grade name TextView in the target's
 * field, and attaches click listeners that forward taps to the activity's handlers. The five item
 * name views all call forwardToTeamList and the five item image views all call forwardToDesc, each
 * passing the tapped view so the handler can work out the position from its id. unbind clears only
 * the field; the listeners stay on the views.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SelectGradeItem$$ViewBinder<T extends SelectGradeItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is needed only long enough to cast it
    // or attach its listener.
    View view;
    // If the id is absent from the source, the lookup fails, and the quoted text names the member
    // in the error.
    view = finder.findRequiredView(source, R.id.grade_name, "field 'tvGradeName'");
    target.tvGradeName = finder.castView(view, R.id.grade_name, "field 'tvGradeName'");
    view = finder.findRequiredView(source, R.id.item1_name, "method 'forwardToTeamList'");
    // Debouncing drops a second click that arrives before the first has been handled, so a quick
    // double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The tapped view is passed on because one handler serves all five name views and tells
        // them apart by id.
        target.forwardToTeamList(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item2_name, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToTeamList(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item3_name, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToTeamList(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item4_name, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToTeamList(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item5_name, "method 'forwardToTeamList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToTeamList(clickedView);
      }
    });
    // The image views share one handler in the same way, but it leads to the description screen
    // rather than the team list.
    view = finder.findRequiredView(source, R.id.item1_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToDesc(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item2_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToDesc(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item3_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToDesc(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item4_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToDesc(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.item5_image, "method 'forwardToDesc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.forwardToDesc(clickedView);
      }
    });
    // Unlike the item handlers, fowardToSelectGrade takes no argument, so the clicked view is not
    // passed.
    view = finder.findRequiredView(source, R.id.reselect, "method 'fowardToSelectGrade'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fowardToSelectGrade();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the bound field is cleared; the click listeners set in bind are not removed here.
    target.tvGradeName = null;
  }
}
