/*
 * Attaches click handlers for the AccountInfo layout. The about row calls rightTextClickEvent and
 * the exit button calls exitAccountEvent. Four rows (player database, team, player score, training
 * score) all call forwardTo with the tapped view, so it can branch on the id. No fields are bound,
 * so unbind has nothing to clear.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AccountInfo$$ViewBinder<T extends com.obderia.ttxycoach.AccountInfo> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the quoted text names the
    // handler in that message.
    view = finder.findRequiredView(source, R.id.about_us_layout, "method 'rightTextClickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightTextClickEvent();
      }
    });
    view = finder.findRequiredView(source, R.id.exit_account, "method 'exitAccountEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitAccountEvent();
      }
    });
    // Passing v keeps getId() usable inside forwardTo, which lets one method serve four rows.
    view = finder.findRequiredView(source, R.id.player_database_layout, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwardTo(v);
      }
    });
    view = finder.findRequiredView(source, R.id.team, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwardTo(v);
      }
    });
    view = finder.findRequiredView(source, R.id.player_score_layout, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwardTo(v);
      }
    });
    view = finder.findRequiredView(source, R.id.player_train_score_layout, "method 'forwardTo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwardTo(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
