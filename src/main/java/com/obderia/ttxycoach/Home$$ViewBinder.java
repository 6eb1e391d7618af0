/*
 * Connects a Home activity to its inflated layout. bind looks up each required view by id through
 * the finder, casts the field-bound ones into the target's fields, and attaches click listeners
 * that call the target's navigation methods; unbind clears the same fields. bind must run after
 * the layout is set, because findRequiredView fails on any id the layout lacks, and the
 * description string passed with each lookup names the field or method for that failure. Every
 * listener is a DebouncingOnClickListener, so taps pass through the library's debouncing before
 * doClick calls into the activity.
 */
package com.obderia.ttxycoach;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class Home$$ViewBinder<T extends Home> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One variable is reused for every lookup; listeners never read it and get the clicked
        // view through their own parameter v.
        View view;
        view = finder.findRequiredView(source, R.id.merchant_logo, "field 'merchantLogo'");
        // castView returns the type the assignment needs (ImageView here), so a layout element of
        // another type fails at bind time rather than at first use.
        target.merchantLogo = finder.castView(view, R.id.merchant_logo, "field 'merchantLogo'");
        view = finder.findRequiredView(source, R.id.merchant_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.merchant_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.merchant_address, "field 'tvAddress'");
        target.tvAddress = finder.castView(view, R.id.merchant_address, "field 'tvAddress'");
        view = finder.findRequiredView(source, R.id.player_count, "field 'tvPlayerCount'");
        target.tvPlayerCount = finder.castView(view, R.id.player_count, "field 'tvPlayerCount'");
        view = finder.findRequiredView(source, R.id.team_count, "field 'tvTeamCount'");
        target.tvTeamCount = finder.castView(view, R.id.team_count, "field 'tvTeamCount'");
        view = finder.findRequiredView(source, R.id.contest_count, "field 'tvContestCount'");
        target.tvContestCount = finder.castView(view, R.id.contest_count, "field 'tvContestCount'");
        view = finder.findRequiredView(source, R.id.live_count, "field 'tvLiveCount'");
        target.tvLiveCount = finder.castView(view, R.id.live_count, "field 'tvLiveCount'");
        view = finder.findRequiredView(source, R.id.main_role_layout, "field 'mainRoleLayout'");
        target.mainRoleLayout = finder.castView(view, R.id.main_role_layout, "field 'mainRoleLayout'");
        // The contest and live role layouts are both kept in fields and clickable; the listener
        // passes the clicked view to forwardTo, which chooses its action by that view's id.
        view = finder.findRequiredView(source, R.id.role_contest_layout, "field 'roleContestLayout' and method 'forwardTo'");
        target.roleContestLayout = finder.castView(view, R.id.role_contest_layout, "field 'roleContestLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardTo(v);
            }
        });
        view = finder.findRequiredView(source, R.id.role_live_layout, "field 'roleLiveLayout' and method 'forwardTo'");
        target.roleLiveLayout = finder.castView(view, R.id.role_live_layout, "field 'roleLiveLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardTo(v);
            }
        });
        // From here on, views are only clickable and not stored in fields, so unbind has nothing
        // to clear for them.
        view = finder.findRequiredView(source, R.id.player_layout, "method 'forwardTo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardTo(v);
            }
        });
        view = finder.findRequiredView(source, R.id.team_layout, "method 'forwardTo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardTo(v);
            }
        });
        view = finder.findRequiredView(source, R.id.contest_layout, "method 'forwardTo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardTo(v);
            }
        });
        view = finder.findRequiredView(source, R.id.live_layout, "method 'forwardTo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardTo(v);
            }
        });
        view = finder.findRequiredView(source, R.id.teach_plan, "method 'forwardTo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardTo(v);
            }
        });
        view = finder.findRequiredView(source, R.id.intelligent_chip_layout, "method 'forwardTo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardTo(v);
            }
        });
        // The toolbar and wechat targets take no parameters, so the clicked view is dropped.
        view = finder.findRequiredView(source, R.id.toolbar_right_btn, "method 'forwardToAccountInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardToAccountInfo();
            }
        });
        view = finder.findRequiredView(source, R.id.merchant_wechat, "method 'forwardToWechat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forwardToWechat();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.merchantLogo = null;
        target.tvName = null;
        target.tvAddress = null;
        target.tvPlayerCount = null;
        target.tvTeamCount = null;
        target.tvContestCount = null;
        target.tvLiveCount = null;
        target.mainRoleLayout = null;
        target.roleContestLayout = null;
        target.roleLiveLayout = null;
    }
}
