/*
 * Builds a confirm dialog from custom_dialog_layout and fills its text and buttons according to a
 * type code given to the constructor. The constructors only store values; the views are looked up
 * and filled in initView once onCreate runs, so setProgressView works only after the dialog has
 * been created. A click on either button goes to the DialogButtonListen set through
 * setOnDialogButtonListener, and then the dialog is dismissed. A touch outside the window, widened
 * by the system touch slop, is reported to an optional TouchOutsideListener before the default
 * handling runs.
 */
package com.obderia.ttxycoach.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderia.ttxycoach.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private Button btnCancel;
    private Button btnConfirm;
    private LinearLayout progressBarLayout;
    private Context context;
    private String text;
    private String cancelWord;
    private String confirmWord;
    private String content;
    private String hint;
    /**
     * Chooses the layout in initView: TYPE_FIVE shows content with custom button labels, TYPE_SIX
     * shows content without the cancel button, and any other value keeps the layout's own text.
     */
    private int type = 0;
    public static int TYPE_FIVE = 5;
    public static int TYPE_SIX = 6;
    public DialogButtonListen btn;
    private TouchOutsideListener mOutTouchListener;

    public CustomDialog(Context context, int type, String hint) {
        super(context, R.style.account_dialog);
        this.context = context;
        this.type = type;
        this.hint = hint;

    }

    public CustomDialog(Context context, int type, String text, String hint) {
        super(context, R.style.account_dialog);
        this.context = context;
        this.text = text;
        this.hint=hint;
        this.type = type;
    }

    /**
     * Used with TYPE_FIVE: content fills the message view, and the two words become the cancel and
     * confirm labels.
     */
    public CustomDialog(Context context, int type, String content,String cancelWord, String confirmWord) {
        super(context, R.style.account_dialog);
        this.context = context;
        this.content =content;
        this.type = type;
        this.cancelWord = cancelWord;
        this.confirmWord = confirmWord;

    }

    public CustomDialog(Context context, String text) {
        super(context, R.style.account_dialog);
        this.context = context;
        this.text = text;
    }

    public CustomDialog(Context context, String text, int type) {
        super(context, R.style.account_dialog);
        this.context = context;
        this.text = text;
        this.type = type;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_layout);
        initView();
    }

    private void initView() {
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        TextView tv_input_dialog = (TextView) findViewById(R.id.dialog_content);
        progressBarLayout = (LinearLayout) findViewById(R.id.progress_layout);
        if (type == TYPE_FIVE) {
            tv_input_dialog.setText(content);
            btnConfirm.setText(confirmWord);
            btnCancel.setText(cancelWord);

        } else if (type == TYPE_SIX) {
            tv_input_dialog.setText(content);
            // GONE rather than INVISIBLE, so the cancel button also gives up its space in the
            // layout.
            btnCancel.setVisibility(View.GONE);
            tv_input_dialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before any button is clicked. The default branch returns early,
        // so only the two buttons dismiss the dialog.
        switch (v.getId()) {
            case R.id.btn_confirm:
                btn.onClick(v);
                break;

                case R.id.btn_cancel:
                btn.onCancel(v);
                break;

            default:
                return;
        }
        dismiss();
    }

    public void setTouchOutsideListener(TouchOutsideListener listener) {
        mOutTouchListener = listener;
    }

    /**
     * Event coordinates are relative to the dialog window, so a point is outside only when it lies
     * past the decor view's edges by more than the slop; with a width of 600 and a slop of 16, x =
     * 610 is inside and x = 620 is outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()) + slop)
                || (y > (decorView.getHeight() + slop));
    }

    public void setOnDialogButtonListener(DialogButtonListen btn) {
        this.btn = btn;
    }

    /**
     * Replaces whatever the progress container holds with the given view; progressBarLayout is
     * only assigned in initView.
     */
    public void setProgressView(View view) {
        progressBarLayout.removeAllViews();
        progressBarLayout.addView(view);
    }

    public interface TouchOutsideListener {
        void onTouchOutside();
    }

    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (isOutOfBounds(getContext(), event) && mOutTouchListener != null) {
            mOutTouchListener.onTouchOutside();
        }
        return super.onTouchEvent(event);
    };

}
