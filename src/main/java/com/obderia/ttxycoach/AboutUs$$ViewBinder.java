/*
 * Wires the AboutUs layout to its activity. It puts the version TextView into tvVersion and
 * attaches click handlers on four layouts that call telServe, wechatDialog, feedback and
 * checkVersion. unbind clears only tvVersion; the click listeners stay on the views.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AboutUs$$ViewBinder<T extends com.obderia.ttxycoach.AboutUs> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from source, and the quoted text names the
        // field or method in that error.
        view = finder.findRequiredView(source, R.id.ttxy_version, "field 'tvVersion'");
        target.tvVersion = finder.castView(view, R.id.ttxy_version, "field 'tvVersion'");

        view = finder.findRequiredView(source, R.id.tel_layout, "method 'telServe'");
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.telServe();
            }
        });

        view = finder.findRequiredView(source, R.id.wechat_layout, "method 'wechatDialog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wechatDialog();
            }
        });

        view = finder.findRequiredView(source, R.id.feedback_layout, "method 'feedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.feedback();
            }
        });

        view = finder.findRequiredView(source, R.id.check_version_layout, "method 'checkVersion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkVersion();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvVersion = null;
    }
}
