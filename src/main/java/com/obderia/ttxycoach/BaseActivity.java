/*
 * Base for the app's screens. It provides helpers that fill or wire toolbar views by id, which
 * work only after the subclass has set a layout containing those views. It also reports each pause
 * and resume to MobclickAgent after the framework call.
 */
package com.obderia.ttxycoach;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    protected void setTitleText(String title) {
        TextView titleView = (TextView)findViewById(R.id.toolbar_title_tv);
        titleView.setText(title);
    }

    protected void setRightTextColor(String color) {
        TextView right = (TextView)findViewById(R.id.toolbar_right_tv);
        right.setTextColor(Color.parseColor(color));
    }

    protected void initBackButton() {
        LinearLayout back = (LinearLayout) findViewById(R.id.toolbar_left_btn);
        // Tapping the toolbar's left area closes the current screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
