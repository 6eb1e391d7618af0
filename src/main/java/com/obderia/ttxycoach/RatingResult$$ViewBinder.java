/*
 * Connects RatingResult to its layout. bind looks up four views by id into the target's fields and
 * hooks the finish and share views to ToHome and ToShare. unbind clears the four fields.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RatingResult$$ViewBinder<T extends RatingResult> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from source, and the quoted description
        // names the member in that error. castView then casts the view to the field's declared
        // type.
        view = finder.findRequiredView(source, R.id.item_name, "field 'tvItemName'");
        target.tvItemName = finder.castView(view, R.id.item_name, "field 'tvItemName'");
        view = finder.findRequiredView(source, R.id.team_name, "field 'tvTeamName'");
        target.tvTeamName = finder.castView(view, R.id.team_name, "field 'tvTeamName'");
        view = finder.findRequiredView(source, R.id.loading_progressBar, "field 'loadingBar'");
        target.loadingBar = finder.castView(view, R.id.loading_progressBar, "field 'loadingBar'");
        view = finder.findRequiredView(source, R.id.list_result, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_result, "field 'listView'");
        view = finder.findRequiredView(source, R.id.finish, "method 'ToHome'");
        // The debouncing listener drops clicks that arrive while a previous click is still being
        // handled, so a quick double tap opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ToHome();
            }
        });
        view = finder.findRequiredView(source, R.id.share, "method 'ToShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ToShare();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners set in bind stay on their views.
        target.tvItemName = null;
        target.tvTeamName = null;
        target.loadingBar = null;
        target.listView = null;
    }
}
