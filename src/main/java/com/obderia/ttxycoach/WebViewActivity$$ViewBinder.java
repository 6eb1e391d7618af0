/*
 * Wires the web screen's header views to the target's fields and click methods. bind looks up each
 * required view by id in the source and casts it into the matching field of the target. For
 * clickable headers it also attaches a listener that forwards to the target's method. unbind
 * clears the same fields, so bind must run after the layout is inflated.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;

public class WebViewActivity$$ViewBinder<T extends com.obderia.ttxycoach.WebViewActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with an error that quotes the description string when the id is
        // absent, so every view listed here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.main_layout, "field 'mainTitleLayout'");
        target.mainTitleLayout = finder.castView(view, R.id.main_layout, "field 'mainTitleLayout'");
        // This view feeds both a field and a click method, so one lookup serves the cast and the
        // listener below.
        view = finder.findRequiredView(source, R.id.contest_title, "field 'contestTitle' and method 'forwardContestList'");
        target.contestTitle = finder.castView(view, R.id.contest_title, "field 'contestTitle'");
        // The debouncing listener ignores further taps until the current one has been dispatched,
        // so a quick double tap calls forwardContestList once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forwardContestList();
            }
        });
        view = finder.findRequiredView(source, R.id.live_title, "field 'liveTitle' and method 'forwardLiveList'");
        target.liveTitle = finder.castView(view, R.id.live_title, "field 'liveTitle'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forwardLiveList();
            }
        });
        view = finder.findRequiredView(source, R.id.child_title, "field 'childTitle'");
        target.childTitle = finder.castView(view, R.id.child_title, "field 'childTitle'");
        view = finder.findRequiredView(source, R.id.toolbar_right_btn, "field 'rightBtn' and method 'addLive'");
        target.rightBtn = finder.castView(view, R.id.toolbar_right_btn, "field 'rightBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addLive();
            }
        });
        view = finder.findRequiredView(source, R.id.right_title, "field 'rightTitle' and method 'clickRightTitle'");
        target.rightTitle = finder.castView(view, R.id.right_title, "field 'rightTitle'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRightTitle();
            }
        });
        view = finder.findRequiredView(source, R.id.image_hint_graph, "field 'imgHintGraph'");
        target.imgHintGraph = finder.castView(view, R.id.image_hint_graph, "field 'imgHintGraph'");
        view = finder.findRequiredView(source, R.id.image_hint_recode, "field 'imgHintRecord'");
        target.imgHintRecord = finder.castView(view, R.id.image_hint_recode, "field 'imgHintRecord'");
        view = finder.findRequiredView(source, R.id.image_hint_live, "field 'imgHintLive'");
        target.imgHintLive = finder.castView(view, R.id.image_hint_live, "field 'imgHintLive'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        // The back button is bound only for its click, so there is no field to cast here or to
        // clear in unbind.
        view = finder.findRequiredView(source, R.id.toolbar_left_btn, "method 'returnBack'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.returnBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are nulled; the click listeners set in bind stay attached to their views.
        target.mainTitleLayout = null;
        target.contestTitle = null;
        target.liveTitle = null;
        target.childTitle = null;
        target.rightBtn = null;
        target.rightTitle = null;
        target.imgHintGraph = null;
        target.imgHintRecord = null;
        target.imgHintLive = null;
        target.progressBar = null;
    }
}
