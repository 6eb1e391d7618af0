/*
 * Splash screen that pans its background image back and forth and, after two seconds, either logs
 * in with credentials saved in shared preferences or sends the user to Login. A successful login
 * stores the merchant and manager ids in MyApplication's static fields and opens Home with the
 * Merchant in the extras, while any failure shows a toast and falls back to Login. The delayed
 * task runs on a static Handler, and onDestroy removes all of its pending callbacks so that a
 * destroyed splash does not navigate. MobclickAgent is told about every pause and resume.
 */
package com.obderia.ttxycoach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.pojo.Merchant;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Guide extends Activity {

    /**
     * Static, so every instance shares it; onDestroy clears every message on it, not just this
     * instance's.
     */
    private static Handler handler = new Handler();

    @Bind(R.id.login_bg_image)
    ImageView loginBgImage;

    /**
     * Read in onCreate from the saved preferences, or an empty string when nothing was saved.
     */
    private String userName;
    private String password;

    private void login() {
        // call api to login
        Call<ResponseInfo<Merchant>> call = ApiClient.getService().login(userName, password);
        call.enqueue(new Callback<ResponseInfo<Merchant>>() {
            @Override
            public void onResponse(Call<ResponseInfo<Merchant>> call, Response<ResponseInfo<Merchant>> response) {
                ResponseInfo<Merchant> responseInfo = response.body();
                // A null body or any code other than "0" counts as a failed login; the toast shows
                // the server description when there is one.
                if (responseInfo == null
                        || !responseInfo.getRespCode().equals("0")) {
                    Toast.makeText(Guide.this, responseInfo == null ? "服务器返回错误" : responseInfo.getRespDesc(),
                            Toast.LENGTH_SHORT).show();
                    goToLogin();
                } else {
                    Merchant merchant = responseInfo.getResult();
                    // Other screens read these statics; CourseFavorite, for example, passes
                    // managerId to its requests.
                    MyApplication.merchantId = merchant.getMerchantId();
                    MyApplication.managerId = merchant.getManagerId();
                    Intent intent = new Intent();
                    intent.setClass(Guide.this, Home.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("merchant", responseInfo.getResult());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<Merchant>> call, Throwable t) {
                Toast.makeText(Guide.this, "登录失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
                goToLogin();
            }
        });
    }

    /**
     * finish removes the splash so that pressing back does not return to it.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, Login.class);
        startActivity(intent);
        finish();
    }

    public void startBackgroundAnimation() {
        // Moves from the image's own position to 75% of the parent's width to the left, and
        // slideBack reverses that; each leg lasts 25 s.
        final Animation slideLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.f, Animation.RELATIVE_TO_PARENT, -0.75f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        final Animation slideBack = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,-0.75f, Animation.RELATIVE_TO_PARENT, 0.f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        slideLeft.setDuration(25000);
        slideBack.setDuration(25000);
        // fillAfter holds the end position between legs so the image does not jump back before the
        // next animation starts.
        slideLeft.setFillAfter(true);
        slideBack.setFillAfter(true);

        slideLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each animation's end starts the other, so the pan keeps looping.
                loginBgImage.startAnimation(slideBack);
            }
        });

        slideBack.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                loginBgImage.startAnimation(slideLeft);
            }
        });
        loginBgImage.startAnimation(slideLeft);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        // Binding must come before startBackgroundAnimation, which uses loginBgImage.
        ButterKnife.bind(this);
        startBackgroundAnimation();

        SharedPreferences preferences = getSharedPreferences("prefer_ttxy", Context.MODE_PRIVATE);
        userName = preferences.getString("prefer_name", "");
        password = preferences.getString("prefer_password", "");

        handler.postDelayed(new Runnable() {
            public void run() {
                // Only the user name decides the path: an empty saved password still attempts a
                // login, and the check runs 2000 ms after onCreate.
                if (userName == null || userName.equals("")) {
                    goToLogin();
                } else {
                    login();
                }
            }
        }, 2000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开引导页后不再跳转
        handler.removeCallbacksAndMessages(null);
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
