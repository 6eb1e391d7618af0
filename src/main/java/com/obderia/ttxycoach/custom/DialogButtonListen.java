/*
 * Callbacks that CustomDialog calls for its confirm and cancel buttons before it dismisses itself.
 */
package com.obderia.ttxycoach.custom;

import android.view.View;

public interface DialogButtonListen {
    public abstract void onClick(View view);
    public abstract void onCancel(View view);
}
