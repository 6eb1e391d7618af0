/*
 * Connects PlayerRating's view fields and click handlers to the inflated layout. bind looks up
 * each id, casts the view to the target field's type and assigns it. The item name, save and close
 * views also get listeners that call the activity's methods. unbind clears only the fields and
 * leaves the listeners on the views.
 */
package com.obderia.ttxycoach;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

// Finder is a tool to find the view which binded to ButterKnife
public class PlayerRating$$ViewBinder<T extends com.obderia.ttxycoach.PlayerRating> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here. The quoted text
   * names the field or method for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.team_name, "field 'tvTeamName'");
    target.tvTeamName = finder.castView(view, R.id.team_name, "field 'tvTeamName'");
    view = finder.findRequiredView(source, R.id.player_name, "field 'tvPlayerName'");
    target.tvPlayerName = finder.castView(view, R.id.player_name, "field 'tvPlayerName'");
    view = finder.findRequiredView(source, R.id.grade_name, "field 'tvGradeName'");
    target.tvGradeName = finder.castView(view, R.id.grade_name, "field 'tvGradeName'");
    // The item name view is both a field and the trigger for fowardToItemDesc, so one lookup feeds
    // both.
    view = finder.findRequiredView(source, R.id.item_name, "field 'tvItemName' and method 'fowardToItemDesc'");
    target.tvItemName = finder.castView(view, R.id.item_name, "field 'tvItemName'");
    // Debouncing drops repeated taps that arrive in quick succession, so a burst of taps opens the
    // description screen once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.fowardToItemDesc();
        }
      });
    view = finder.findRequiredView(source, R.id.scored_count, "field 'tvScoredCount'");
    target.tvScoredCount = finder.castView(view, R.id.scored_count, "field 'tvScoredCount'");
    view = finder.findRequiredView(source, R.id.players_count, "field 'tvPlayersCount'");
    target.tvPlayersCount = finder.castView(view, R.id.players_count, "field 'tvPlayersCount'");
    view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.item_desc, "field 'tvItemDesc'");
    target.tvItemDesc = finder.castView(view, R.id.item_desc, "field 'tvItemDesc'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.image_hint_slide, "field 'imgHintSlide'");
    target.imgHintSlide = finder.castView(view, R.id.image_hint_slide, "field 'imgHintSlide'");
    view = finder.findRequiredView(source, R.id.image_hint_score, "field 'imgHintScore'");
    target.imgHintScore = finder.castView(view, R.id.image_hint_score, "field 'imgHintScore'");
    // Save and close are bound only to handlers. The activity keeps no field for them, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.save, "method 'savePlayerScores'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.savePlayerScores();
        }
      });
    view = finder.findRequiredView(source, R.id.close_layout, "method 'closePlayerRating'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.closePlayerRating();
        }
      });
  }

  /**
   * Nulls the eleven bound fields so the activity no longer holds its views; the click listeners
   * set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.tvTeamName = null;
    target.tvPlayerName = null;
    target.tvGradeName = null;
    target.tvItemName = null;
    target.tvScoredCount = null;
    target.tvPlayersCount = null;
    target.headImage = null;
    target.tvItemDesc = null;
    target.ratingBar = null;
    target.imgHintSlide = null;
    target.imgHintScore = null;
  }
}
