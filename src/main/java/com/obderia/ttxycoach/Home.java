/*
 * Shows a merchant's dashboard of logo, name, address and four counts, first from a Merchant
 * passed in the launching intent and then refreshed by a background login with credentials saved
 * in shared preferences. Lifecycle order matters: onCreate binds views and starts an update check,
 * onStart reads the intent's merchant and fills the UI, and onResume re-reads the credentials and,
 * if a name is stored, logs in again, replacing the merchant and the count texts on success. Tile
 * clicks route through forwardTo by view id to a web page, a native screen or nothing, while the
 * account and wechat buttons use the current merchant.
 */
package com.obderia.ttxycoach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.util.AppUpdater;
import com.obderia.ttxycoach.pojo.Merchant;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.obderia.ttxycoach.view.AITeamActivity;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home extends Activity {
    @Bind(R.id.merchant_logo)
    ImageView merchantLogo;

    @Bind(R.id.merchant_name)
    TextView tvName;

    @Bind(R.id.merchant_address)
    TextView tvAddress;

    @Bind(R.id.player_count)
    TextView tvPlayerCount;

    @Bind(R.id.team_count)
    TextView tvTeamCount;

    @Bind(R.id.contest_count)
    TextView tvContestCount;

    @Bind(R.id.live_count)
    TextView tvLiveCount;

    @Bind(R.id.main_role_layout)
    LinearLayout mainRoleLayout;

    @Bind(R.id.role_contest_layout)
    RelativeLayout roleContestLayout;

    @Bind(R.id.role_live_layout)
    RelativeLayout roleLiveLayout;

    /**
     * Shared by the intent read in onStart, the auto-login callback and the account and wechat
     * buttons; it stays null when there is no intent extra and no successful login.
     */
    private Merchant merchant;

    /**
     * Refilled from preferences on every onResume; a missing key gives an empty string.
     */
    private String username;
    private String password;

    /**
     * 加载商家信息
     */
    private void loadMerchantFromIntent() {
        // An intent without the extra keeps the current value, for example one set earlier by
        // auto-login, instead of clearing it.
        Merchant merchant = (Merchant) getIntent().getSerializableExtra("merchant");
        if (merchant != null) {
            this.merchant = merchant;
        }
    }

    /**
     * 基于merchant对象显示UI
     */
    private void showMerchantInfo() {
        // Without a merchant the views keep their layout defaults and only an error is logged.
        if (merchant == null) {
            Log.e("Home", "initView() merchant is null");
            return;
        }

        // The logo path is appended to a fixed image host; an empty or null path skips loading.
        // Glide crops the image to a circle and fades it in over 1000 ms.
        if (!TextUtils.isEmpty(merchant.getLogoPath())) {
            Glide.with(this)
                    .load("http://image.coachapp.example/ttxy" + merchant.getLogoPath())
                    .bitmapTransform(new CropCircleTransformation(this)).crossFade(1000).into(merchantLogo);
        }
        tvName.setText(merchant.getName());
        tvAddress.setText(merchant.getAddress());
        // Each count is converted to a String by concatenation before display.
        tvPlayerCount.setText(merchant.getPlayers() + "");
        tvTeamCount.setText(merchant.getTeams() + "");
        tvContestCount.setText(merchant.getContests() + "");
        tvLiveCount.setText(merchant.getLives() + "");
    }


    /**
     * 启动应用前的初始化工作
     */
    private void startSetup() {
        // The update check runs once per activity creation, not on every resume.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.checkUpdate();
    }

    /**
     * 获取账号信息
     */
    private void loadSavedCredentials() {
        // Reads the same file and keys that Login writes after a successful login; missing keys
        // yield empty strings, which skip auto-login.
        SharedPreferences preferences = getSharedPreferences("prefer_ttxy", Context.MODE_PRIVATE);
        this.username = preferences.getString("prefer_name", "");
        this.password = preferences.getString("prefer_password", "");
        if (username != null && !username.equals("")) {
            autoLogin();
        }
    }

    /**
     * 使用保存的用户信息自动登录
     */
    private void autoLogin() {
        // The request is asynchronous; Retrofit on Android delivers callbacks on the main thread,
        // so the views can be updated directly inside them.
        ApiClient.getService().login(username, password).enqueue(new Callback<ResponseInfo<Merchant>>() {
            @Override
            public void onResponse(Call<ResponseInfo<Merchant>> call, Response<ResponseInfo<Merchant>> response) {
                ResponseInfo<Merchant> body = response.body();

                // Only respCode "0" counts as success; any other code, a null body or a network
                // failure leaves the merchant and texts as they were.
                if (body != null && "0".equals(body.getRespCode())) {
                    // Replaces the merchant used by the account and wechat buttons, but only the
                    // four counts are redrawn; name, address and logo stay as shown.
                    merchant = body.getResult();
                    tvPlayerCount.setText(merchant.getPlayers() + "");
                    tvTeamCount.setText(merchant.getTeams() + "");
                    tvContestCount.setText(merchant.getContests() + "");
                    tvLiveCount.setText(merchant.getLives() + "");
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<Merchant>> call, Throwable t) {
                // 自动登录失败时不做处理
            }
        });
    }

    /**
     * WebViewActivity receives the page address and heading as the "url" and "title" extras.
     */
    public final void openWebPage(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 根据view的ID打开不同的页面.
     */
    @OnClick({R.id.player_layout, R.id.intelligent_chip_layout, R.id.teach_plan, R.id.team_layout,
            R.id.contest_layout, R.id.live_layout, R.id.role_contest_layout, R.id.role_live_layout})
    public void forwardTo(View view) {
        // intent stays null on every branch that returns early, so startActivity is reached only
        // from the two cases that assign it.
        Intent intent = null;
        switch (view.getId()) {
            // Player and team tiles are clickable but do nothing.
            case R.id.player_layout:
            case R.id.team_layout:
                return;
            case R.id.role_contest_layout:
                // Merchant and manager ids come from MyApplication's static fields, which Login
                // sets after a successful login; auto-login here does not update them.
                openWebPage("http://www.coachapp.example/app/contest/contest-list?merchant_id=" + MyApplication.merchantId +
                        "&manager_id=" + MyApplication.managerId, "赛事");
                return;
            case R.id.role_live_layout:
                openWebPage("http://www.coachapp.example/common/live/list?status=0&liveInfo_status=0&merchantId=" + MyApplication.merchantId, "直播");
                return;
            case R.id.teach_plan:
                intent = new Intent(this, TeachPlan.class);
                break;
            case R.id.intelligent_chip_layout:
                intent = new Intent(this, AITeamActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * 打开账号信息页面.
     */
    @OnClick(R.id.toolbar_right_btn)
    public void forwardToAccountInfo() {
        // Passes the current merchant, possibly replaced by auto-login, under the same "merchant"
        // key that Home reads.
        Intent intent = new Intent();
        intent.setClass(this, AccountInfo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("merchant", merchant);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开商家微信页面.
     */
    @OnClick(R.id.merchant_wechat)
    public void forwardToWechat() {
        // The merchant's app id is appended as the state query parameter.
        openWebPage("http://www.coachapp.example/mobile/index?state=" + merchant.getAppId(), "微信主页");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Must follow setContentView so the binder can find the layout's views.
        ButterKnife.bind(this);
        startSetup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, getIntent would keep returning the first launch intent and onStart
        // would reload the old merchant.
        super.onNewIntent(intent);
        setIntent(intent);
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
        // Runs on every resume, so coming back from another screen sends another login request and
        // refreshes the counts.
        loadSavedCredentials();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the intent's merchant is redrawn
        // on every return.
        loadMerchantFromIntent();
        showMerchantInfo();
    }
}
