/*
 * Connects a PlayerHome screen to its layout. bind looks up each required view in the given
 * source, casts it to the field's type and stores it on the target. unbind clears those same
 * fields so the screen stops holding views. The head image is the only view that also gets a click
 * handler, which sends taps to the screen's picture chooser.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PlayerHome$$ViewBinder<T extends com.obderia.ttxycoach.PlayerHome> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so an error for a missing view points
    // at every binding that depends on this id.
    view = finder.findRequiredView(source, R.id.player_image, "field 'headImage' and method 'selectImage'");
    target.headImage = finder.castView(view, R.id.player_image, "field 'headImage'");
    // A debouncing listener drops a click that arrives while an earlier one is still being posted,
    // so a double tap opens one chooser dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectImage();
      }
    });
    // Each remaining binding follows the same find-then-cast pattern. findRequiredView fails when
    // the id is absent from the layout, instead of leaving the field null, and castView fails when
    // the view's class does not match the field's declared type.
    target.topLayout = finder.castView(finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'"), R.id.top_layout, "field 'topLayout'");
    target.tvPlayerName = finder.castView(finder.findRequiredView(source, R.id.player_name, "field 'tvPlayerName'"), R.id.player_name, "field 'tvPlayerName'");
    target.tvTeamName = finder.castView(finder.findRequiredView(source, R.id.team_name, "field 'tvTeamName'"), R.id.team_name, "field 'tvTeamName'");
    target.tvPosition = finder.castView(finder.findRequiredView(source, R.id.position, "field 'tvPosition'"), R.id.position, "field 'tvPosition'");
    target.tvAge = finder.castView(finder.findRequiredView(source, R.id.age, "field 'tvAge'"), R.id.age, "field 'tvAge'");
    target.tvHeight = finder.castView(finder.findRequiredView(source, R.id.height, "field 'tvHeight'"), R.id.height, "field 'tvHeight'");
    target.tvWeight = finder.castView(finder.findRequiredView(source, R.id.weight, "field 'tvWeight'"), R.id.weight, "field 'tvWeight'");
    target.radarView = finder.castView(finder.findRequiredView(source, R.id.score_radar, "field 'radarView'"), R.id.score_radar, "field 'radarView'");
    target.tvScore = finder.castView(finder.findRequiredView(source, R.id.score, "field 'tvScore'"), R.id.score, "field 'tvScore'");
    target.tvGradeDesc = finder.castView(finder.findRequiredView(source, R.id.grade_desc, "field 'tvGradeDesc'"), R.id.grade_desc, "field 'tvGradeDesc'");
    target.tvGoalCount = finder.castView(finder.findRequiredView(source, R.id.goal_count, "field 'tvGoalCount'"), R.id.goal_count, "field 'tvGoalCount'");
    target.tvAssistantCount = finder.castView(finder.findRequiredView(source, R.id.assistant_count, "field 'tvAssistantCount'"), R.id.assistant_count, "field 'tvAssistantCount'");
    target.tvContetCount = finder.castView(finder.findRequiredView(source, R.id.contest_count, "field 'tvContetCount'"), R.id.contest_count, "field 'tvContetCount'");
    target.tvPlayCount = finder.castView(finder.findRequiredView(source, R.id.play_count, "field 'tvPlayCount'"), R.id.play_count, "field 'tvPlayCount'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is cleared here, so a field added to bind must also be added to
    // this list.
    target.headImage = null;
    target.topLayout = null;
    target.tvPlayerName = null;
    target.tvTeamName = null;
    target.tvPosition = null;
    target.tvAge = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.radarView = null;
    target.tvScore = null;
    target.tvGradeDesc = null;
    target.tvGoalCount = null;
    target.tvAssistantCount = null;
    target.tvContetCount = null;
    target.tvPlayCount = null;
  }
}
