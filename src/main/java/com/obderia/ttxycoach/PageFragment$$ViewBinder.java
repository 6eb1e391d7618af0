/*
 * Copies the list view with id list_team from the inflated layout into the fragment's lvPage field
 * when binding, and sets that field back to null when unbinding.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;

import com.obderia.ttxycoach.custom.CustomerListView;

public class PageFragment$$ViewBinder<T extends PageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_team, "field 'lvPage'");
    target.lvPage = finder.castView(view, R.id.list_team, "field 'lvPage'");
  }

  @Override public void unbind(T target) {
    target.lvPage = null;
  }
}
