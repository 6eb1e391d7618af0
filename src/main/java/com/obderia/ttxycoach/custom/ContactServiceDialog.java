/*
 * Shows a dialog with the account_dialog theme. Its content is the dialog_contact_service layout,
 * set when the dialog is first created, and it adds no other behaviour.
 */
package com.obderia.ttxycoach.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.obderia.ttxycoach.R;

public class ContactServiceDialog extends Dialog {
    public ContactServiceDialog(Context context) {
        super(context, R.style.account_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_service);
    }
}
