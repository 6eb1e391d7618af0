/*
 * Collects free-text feedback and submits it together with the platform, app version, merchant id,
 * device model, OS release and a local timestamp. The toolbar's right text calls feedback, which
 * checks the text and then enqueues the request. The screen closes only after a successful HTTP
 * response; otherwise a failure toast leaves the typed text in place.
 */
package com.obderia.ttxycoach;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.util.PackageUtils;
import com.obderia.ttxycoach.pojo.Feedback;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.content)
    EditText tvContent;

    private void initViews() {
        initBackButton();
    }

    private void submitFeedback() {
        String content = tvContent.getText().toString();
        // Empty input stops here with a prompt; text made only of spaces is not treated as empty
        // and is sent.
        if (content == null || content.equals("")) {
            Toast.makeText(this, "请输入反馈意见，谢谢。", Toast.LENGTH_SHORT).show();
        } else {
            Feedback feedback = new Feedback();
            feedback.setPlatform("android");
            feedback.setAppVersion(PackageUtils.getVersionName(this));
            feedback.setContent(content);
            feedback.setMerchantId(MyApplication.merchantId);
            feedback.setPhoneModel(android.os.Build.MODEL);
            feedback.setPhoneVersion(android.os.Build.VERSION.RELEASE);

            // Formats the current device time on a 24-hour clock in the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = formatter.format(new Date());
            feedback.setCreateTime(time);

            Call<String> call = ApiClient.getService().addFeedback(feedback);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // 服务器返回错误状态时提示失败，保留页面和输入的意见
                    if (!response.isSuccessful()) {
                        // Reuses the failure path with a null Throwable, which onFailure never
                        // reads.
                        onFailure(call, null);
                        return;
                    }
                    Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的意见反馈!", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Toast.makeText(FeedbackActivity.this, "提交失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick(R.id.toolbar_right_tv)
    public void feedback() {
        submitFeedback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        ButterKnife.bind(this);

        initViews();
    }
}
