/*
 * Looks up each view PlayerList needs by its resource id, stores it in the matching PlayerList
 * field and wires two tappable areas to its popSort and popFilter handlers; bind fills the fields
 * and unbind clears them.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PlayerList$$ViewBinder<T extends com.obderia.ttxycoach.PlayerList> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup uses findRequiredView, so a layout lacking any of these ids fails here with the
   * quoted field or method name in the message instead of leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_sort, "field 'sortLayout' and method 'popSort'");
    target.sortLayout = finder.castView(view, R.id.layout_sort, "field 'sortLayout'");
    // The debouncing listener forwards the tap to popSort, so taps arriving together are collapsed
    // into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.popSort(v);
      }
    });
    view = finder.findRequiredView(source, R.id.arrow_sort, "field 'sortImage'");
    target.sortImage = finder.castView(view, R.id.arrow_sort, "field 'sortImage'");
    view = finder.findRequiredView(source, R.id.arrow_filter, "field 'filtermage'");
    target.filtermage = finder.castView(view, R.id.arrow_filter, "field 'filtermage'");
    view = finder.findRequiredView(source, R.id.list_team, "field 'lvPlayer'");
    target.lvPlayer = finder.castView(view, R.id.list_team, "field 'lvPlayer'");
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.no_result, "field 'tvNoResult'");
    target.tvNoResult = finder.castView(view, R.id.no_result, "field 'tvNoResult'");
    view = finder.findRequiredView(source, R.id.sort_desc, "field 'tvSortDesc'");
    target.tvSortDesc = finder.castView(view, R.id.sort_desc, "field 'tvSortDesc'");
    view = finder.findRequiredView(source, R.id.filter_desc, "field 'tvFilterDesc'");
    target.tvFilterDesc = finder.castView(view, R.id.filter_desc, "field 'tvFilterDesc'");
    // The filter area gets only a click handler and no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.layout_filter, "method 'popFilter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.popFilter(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.sortLayout = null;
    target.sortImage = null;
    target.filtermage = null;
    target.lvPlayer = null;
    target.searchView = null;
    target.tvNoResult = null;
    target.tvSortDesc = null;
    target.tvFilterDesc = null;
  }
}
