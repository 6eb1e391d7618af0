/*
 * Account menu activity that opens the about, player, team and score screens and logs the user
 * out. Binding happens in onCreate after setContentView, so the click handlers attach to the
 * inflated views.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class AccountInfo extends BaseActivity {
    @OnClick(R.id.about_us_layout)
    public void rightTextClickEvent() {
        Intent intent = new Intent(this, AboutUs.class);
        startActivity(intent);
    }

    @OnClick({R.id.player_database_layout, R.id.player_score_layout,
            R.id.player_train_score_layout, R.id.team})
    public void forwardTo(View view) {
        // intent stays null only on paths that return before startActivity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.player_database_layout:
                intent = new Intent(AccountInfo.this, PlayerList.class);
                break;
            case R.id.player_score_layout:
                // The score screen starts here and returns early because overridePendingTransition
                // must follow its own startActivity to apply the push-down animation.
                startActivity(new Intent(AccountInfo.this, ScoreInfoActivity.class));
                overridePendingTransition(R.anim.push_down_in, 0);
                return;
            case R.id.player_train_score_layout:
                intent = new Intent(AccountInfo.this, SelectGrade.class);
                break;
            case R.id.team:
                intent = new Intent(AccountInfo.this, TeamList.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }

    @OnClick(R.id.exit_account)
    public void exitAccountEvent() {
        // Overwrites the saved name and password in prefer_ttxy with empty strings; commit writes
        // synchronously, so they are cleared before Login starts.
        getSharedPreferences("prefer_ttxy", MODE_PRIVATE).edit().putString("prefer_name", "").putString("prefer_password", "").commit();
        Intent intent = new Intent(this, Login.class);

        startActivity(intent);
        // finish removes this screen so Back from Login does not return to the account menu.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initBackButton();
        setRightTextColor("#5086CF");
    }
}
