/*
 * Connects RatingScore to its layout. bind finds five required views by id and casts each into the
 * matching target field, failing if one is absent. unbind sets all five back to null, and no click
 * handlers are attached.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;

public class RatingScore$$ViewBinder<T extends  RatingScore> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The quoted description names the field in the error raised when the view is missing.
        view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
        target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
        view = finder.findRequiredView(source, R.id.play_name, "field 'tvPlayName'");
        target.tvPlayName = finder.castView(view, R.id.play_name, "field 'tvPlayName'");
        view = finder.findRequiredView(source, R.id.score, "field 'tvScore'");
        target.tvScore = finder.castView(view, R.id.score, "field 'tvScore'");
        view = finder.findRequiredView(source, R.id.head_image, "field 'imageHead'");
        target.imageHead = finder.castView(view, R.id.head_image, "field 'imageHead'");
        view = finder.findRequiredView(source, R.id.sub_score, "field 'subScore'");
        target.subScore = finder.castView(view, R.id.sub_score, "field 'subScore'");
    }

    @Override
    public void unbind(T target) {
        target.ratingBar = null;
        target.tvPlayName = null;
        target.tvScore = null;
        target.imageHead = null;
        target.subScore = null;
    }
}
