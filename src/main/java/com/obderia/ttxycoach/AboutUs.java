/*
 * Activity for an about screen. It shows the app version name and offers rows to call support by
 * phone, show a contact dialog, open feedback and check for updates. onCreate must set the layout
 * before ButterKnife.bind so tvVersion can be found, and initViews runs after binding because it
 * writes to tvVersion.
 */
package com.obderia.ttxycoach;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.custom.ContactServiceDialog;
import com.obderia.ttxycoach.util.AppUpdater;
import com.obderia.ttxycoach.util.PackageUtils;

public class AboutUs extends BaseActivity {
    @Bind(R.id.ttxy_version)
    TextView tvVersion;

    @OnClick(R.id.feedback_layout)
    public void feedback(){
        Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
        startActivity(feedbackIntent);
    }

    @OnClick(R.id.check_version_layout)
    public void checkVersion(){
        runVersionCheck();
    }

    @OnClick(R.id.tel_layout)
    public void telServe(){
        // Without CALL_PHONE, a tap only asks for the permission and returns; no call is placed
        // from the result callback, so the user must tap again after granting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests exist only from API 23 (M), so on older levels the tap
            // just returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 111 is the request code that onRequestPermissionsResult matches.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 111);
            }
            return;
        }
        // ACTION_CALL places the call at once instead of opening the dialer, which is why
        // CALL_PHONE is checked first.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0100-5550123")));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i=0; i<permissions.length; i++){
        }

        for (int i=0; i<grantResults.length; i++){
        }
    }

    @OnClick(R.id.wechat_layout)
    public void wechatDialog(){
        new ContactServiceDialog(this).show();
    }

    /**
     * AppUpdater receives this Activity and runs the update check.
     */
    private void runVersionCheck() {
        new AppUpdater(this).checkUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initBackButton();
        tvVersion.setText(PackageUtils.getVersionName(this));
    }
}
