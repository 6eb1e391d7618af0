/*
 * Finds the required background image in the source and assigns it to Guide.loginBgImage, then
 * clears that field again on unbind.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class Guide$$ViewBinder<T extends com.obderia.ttxycoach.Guide> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_bg_image, "field 'loginBgImage'");
    target.loginBgImage = finder.castView(view, R.id.login_bg_image, "field 'loginBgImage'");
  }

  @Override public void unbind(T target) {
    target.loginBgImage = null;
  }
}
