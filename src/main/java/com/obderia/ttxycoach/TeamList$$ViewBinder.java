/*
 * Binds the TeamList screen's views and click handlers by resource id. bind looks up each view in
 * the source, stores the cast view in the target's field, and attaches DebouncingOnClickListener
 * wrappers that forward clicks to TeamList's popSort, popFilter and rightBtnClickEvent. unbind
 * clears the stored view fields on the target.
 */
package com.obderia.ttxycoach;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obderia.ttxycoach.custom.CustomerListView;

public class TeamList$$ViewBinder<T extends TeamList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method that needed it, for the error message.
    view = finder.findRequiredView(source, R.id.layout_sort, "field 'sortLayout' and method 'popSort'");
    target.sortLayout = finder.castView(view, R.id.layout_sort, "field 'sortLayout'");
    // The debouncing wrapper drops further clicks that arrive before the first one has been
    // handled, so a quick double tap opens one sort popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.popSort(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_sort, "field 'sortImage'");
    target.sortImage = finder.castView(view, R.id.arrow_sort, "field 'sortImage'");
    view = finder.findRequiredView(source, R.id.arrow_filter, "field 'filtermage'");
    target.filtermage = finder.castView(view, R.id.arrow_filter, "field 'filtermage'");
    view = finder.findRequiredView(source, R.id.list_team, "field 'lvTeam'");
    target.lvTeam = finder.castView(view, R.id.list_team, "field 'lvTeam'");
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.no_result, "field 'tvNoResult'");
    target.tvNoResult = finder.castView(view, R.id.no_result, "field 'tvNoResult'");
    view = finder.findRequiredView(source, R.id.sort_desc, "field 'tvSortDesc'");
    target.tvSortDesc = finder.castView(view, R.id.sort_desc, "field 'tvSortDesc'");
    view = finder.findRequiredView(source, R.id.filter_desc, "field 'tvFilterDesc'");
    target.tvFilterDesc = finder.castView(view, R.id.filter_desc, "field 'tvFilterDesc'");
    // The filter layout and toolbar button only get listeners and no field, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.layout_filter, "method 'popFilter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.popFilter(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_right_btn, "method 'rightBtnClickEvent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.rightBtnClickEvent();
      }
    });
  }

  /**
   * Nulls each field set in bind; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.sortLayout = null;
    target.sortImage = null;
    target.filtermage = null;
    target.lvTeam = null;
    target.searchView = null;
    target.tvNoResult = null;
    target.tvSortDesc = null;
    target.tvFilterDesc = null;
  }
}
