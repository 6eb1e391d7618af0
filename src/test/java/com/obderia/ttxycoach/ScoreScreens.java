/*
 * Taps and text reads shared by the screen tests. Every tap first drains the main looper, so
 * debounced clicks and posted work from the previous step have run. Reads go by view id, and list
 * rows are read from a freshly built adapter view, so rows that are off screen can be read too.
 */
package com.obderia.ttxycoach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** Taps and reads for the tests of the score, team and player screens. */
final class ScoreScreens {

    private ScoreScreens() {
    }

    /** A tap once the main looper is idle: ButterKnife's click debouncer lets the next tap through only then. */
    static void tap(View view) {
        // Draining first lets the debouncer's re-enabling post run; without it a second quick tap
        // would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Runs what the main looper holds. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The content of the popup shown last. */
    static View popup() {
        return popupWindow().getContentView();
    }

    static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The rows of a list, its footer aside. */
    static int rows(ListView list) {
        // getCount includes footers: ten rows plus a loading footer give 11, and this returns 10.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** A text of a list's row, as its adapter shows it. */
    static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter build a new row, so nothing depends on what the
        // list has on screen.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view also finds views outside the content area, such as the
        // toolbar.
        return text(activity.getWindow().getDecorView(), id);
    }
}
