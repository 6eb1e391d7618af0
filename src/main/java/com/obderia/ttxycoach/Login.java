/*
 * Signs a user in. login validates both inputs, shows a spinner dialog and sends the credentials
 * asynchronously; on respCode "0" it stores the merchant and manager ids in MyApplication, saves
 * account and password to the preferences Home reads for auto-login, opens Home with the merchant
 * and finishes. Failures show the server's description in the result text, or a toast when there
 * is none. The dialog is created in onCreate after binding, so login depends on onCreate having
 * run, and the eye icon toggles whether the password is shown.
 */
package com.obderia.ttxycoach;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.pojo.Merchant;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {
    /**
     * Created once in onCreate and reused for every login attempt.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts false, so the first tap on the eye icon reveals the password.
     */
    private boolean passwordVisible = false;

    @Bind(R.id.login_name_etxt)
    EditText edtAccount;

    @Bind(R.id.login_pass_etxt)
    EditText edtPassword;

    @Bind(R.id.login_psd_eye_icon)
    ImageView mPsdEyeIcon;

    @Bind(R.id.login_result_text)
    TextView mLoginResultText;

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @OnClick(R.id.login_btn)
    public void login() {
        // 输入有效性检查
        mLoginResultText.setVisibility(View.INVISIBLE);
        // Whitespace-only input such as three spaces counts as empty after trim; the account is
        // checked first, so when both are blank only the account prompt appears.
        final String account = edtAccount.getText().toString();
        final String password = edtPassword.getText().toString();
        if (account == null || account.trim().equals("")) {
            mLoginResultText.setVisibility(View.VISIBLE);
            mLoginResultText.setText(R.string.notice_account_input);
            return;
        } else if (password == null || password.trim().equals("")) {
            mLoginResultText.setVisibility(View.VISIBLE);
            mLoginResultText.setText(R.string.notice_password_input);
            return;
        }

        // 执行登陆操作
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The untrimmed values are sent and later saved, so leading or trailing spaces remain part
        // of the credentials.
        ApiClient.getService().login(account, password).enqueue(new Callback<ResponseInfo<Merchant>>() {
            @Override
            public void onFailure(Call<ResponseInfo<Merchant>> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(Login.this, "登录失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseInfo<Merchant>> call, Response<ResponseInfo<Merchant>> response) {
                // The dialog is dismissed before the body is examined, so it closes on every
                // outcome.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ResponseInfo<Merchant> responseInfo = response.body();
                // Success needs a non-null body whose code equals "0"; Retrofit returns a null
                // body for non-2xx responses, which falls to the else branch.
                if (responseInfo != null && responseInfo.getRespCode() != null && responseInfo.getRespCode().equals("0")) {
                    Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT).show();
                    Merchant merchant = responseInfo.getResult();
                    // These global ids are what Home puts into its web page links.
                    MyApplication.merchantId = merchant.getMerchantId();
                    MyApplication.managerId = merchant.getManagerId();

                    // 保存用户名和密码
                    SharedPreferences preferences = getSharedPreferences("prefer_ttxy", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the credentials are stored before Home
                    // starts and its onResume reads them.
                    preferences.edit().putString("prefer_name", account).
                            putString("prefer_password", password).commit();

                    // 打开主页
                    Intent intent = new Intent();
                    intent.setClass(Login.this, Home.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("merchant", responseInfo.getResult());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // finish removes Login from the back stack, so going back from Home does not
                    // return here.
                    finish();
                } else {
                    // The server's description is preferred; the toast appears only when the body
                    // or its description is missing.
                    if (responseInfo != null && responseInfo.getRespDesc() != null) {
                        mLoginResultText.setVisibility(View.VISIBLE);
                        mLoginResultText.setText(responseInfo.getRespDesc());
                    } else {
                        Toast.makeText(Login.this, "服务器返回错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @OnClick(R.id.login_psd_eye_icon)
    public void passwordVisibleIconClick() {
        // HideReturnsTransformationMethod shows the characters plainly and
        // PasswordTransformationMethod masks them; the selected state lets the icon reflect the
        // current mode.
        if (!passwordVisible) {
            mPsdEyeIcon.setSelected(true);
            passwordVisible = true;
            edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mPsdEyeIcon.setSelected(false);
            passwordVisible = false;
            edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Keeps the cursor at the end after switching, e.g. for "abc" the selection is set to 3;
        // empty text is skipped.
        if (edtPassword.getText().toString().length() > 0) {
            edtPassword.setSelection(edtPassword.getText().toString().length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, which window features require.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        ButterKnife.bind(this);
        initProgressDialog();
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
