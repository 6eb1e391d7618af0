/*
 * Connects a Login activity to its layout: the two input fields, the eye icon and the result text
 * go into fields, and debounced clicks on the eye icon call passwordVisibleIconClick while clicks
 * on the login button call login. unbind nulls the four fields; the button is never stored, so it
 * has nothing to clear.
 */
package com.obderia.ttxycoach;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class Login$$ViewBinder<T extends Login> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.login_name_etxt, "field 'edtAccount'");
        target.edtAccount = finder.castView(view, R.id.login_name_etxt, "field 'edtAccount'");
        view = finder.findRequiredView(source, R.id.login_pass_etxt, "field 'edtPassword'");
        target.edtPassword = finder.castView(view, R.id.login_pass_etxt, "field 'edtPassword'");
        // The eye icon is the one view here that is both stored in a field and clickable.
        view = finder.findRequiredView(source, R.id.login_psd_eye_icon, "field 'mPsdEyeIcon' and method 'passwordVisibleIconClick'");
        target.mPsdEyeIcon = finder.castView(view, R.id.login_psd_eye_icon, "field 'mPsdEyeIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.passwordVisibleIconClick();
            }
        });
        view = finder.findRequiredView(source, R.id.login_result_text, "field 'mLoginResultText'");
        target.mLoginResultText = finder.castView(view, R.id.login_result_text, "field 'mLoginResultText'");
        view = finder.findRequiredView(source, R.id.login_btn, "method 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.edtAccount = null;
        target.edtPassword = null;
        target.mPsdEyeIcon = null;
        target.mLoginResultText = null;
    }
}
