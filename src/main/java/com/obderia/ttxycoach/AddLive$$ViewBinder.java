/*
 * Wires the add-live layout into an AddLive instance: the image button, banner and file-name views
 * are looked up by id and stored in the target's fields, and taps on the image button and the
 * confirm button go to selectImage and sendConfirm. unbind clears only the three fields, and the
 * click listeners stay on their views.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AddLive$$ViewBinder<T extends AddLive> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so
    // every view bound here must exist.
    view = finder.findRequiredView(source, R.id.select_image, "field 'btnImage' and method 'selectImage'");
    target.btnImage = finder.castView(view, R.id.select_image, "field 'btnImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectImage();
      }
    });
    view = finder.findRequiredView(source, R.id.live_banner, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.live_banner, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.file_name, "field 'tvFilename'");
    target.tvFilename = finder.castView(view, R.id.file_name, "field 'tvFilename'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'sendConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendConfirm();
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnImage = null;
    target.mImageView = null;
    target.tvFilename = null;
  }
}
