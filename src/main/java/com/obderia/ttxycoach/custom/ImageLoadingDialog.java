/*
 * Wait dialog in the account_dialog style whose whole content is a default, indeterminate
 * ProgressBar built in code.
 */
package com.obderia.ttxycoach.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.obderia.ttxycoach.R;

/**
 * 图片加载中的等待框：只有一个转圈的进度条
 */
public class ImageLoadingDialog extends Dialog {

    public ImageLoadingDialog(Context context) {
        super(context, R.style.account_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
