/*
 * Checks a server for a different app build, then offers, downloads and installs it. checkUpdate
 * asks the API for the android version record and stores it in version; a differing version opens
 * a CustomDialog whose confirm button starts the download. A background thread writes the APK to
 * external storage and reports progress, completion or failure to a main-thread Handler. That
 * Handler drives an overlay ProgressBar and, on completion, installs the file only if its package
 * name and signatures match the installed app.
 */
package com.obderia.ttxycoach.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obderia.ttxycoach.Home;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.custom.CustomDialog;
import com.obderia.ttxycoach.custom.DialogButtonListen;
import com.obderia.ttxycoach.pojo.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class AppUpdater {
    private Context context;
    /**
     * Set by checkUpdate's callback; the dialog and the download thread read it, so they run only
     * after a version record has arrived.
     */
    private Version version;
    /**
     * Written by the download thread and read by installApk on the main thread after message 2.
     */
    private String savePath;
    private ProgressBar progressBar;
    private boolean cancelled = false;
    /**
     * A percentage written by the download thread and read by the Handler on each message 1.
     */
    private int progress;
    private String apkName = "ttxy_coach.apk";
    public AppUpdater(Context context){
        this.context = context;
    }
    private void showUpdateDialog(){

        // The version description becomes the dialog text; cancel does nothing, and confirm starts
        // the download.
        CustomDialog dialog = new CustomDialog(context, CustomDialog.TYPE_FIVE, version.getVersionDesc(), "取消", "确定");
        dialog.setOnDialogButtonListener(new DialogButtonListen() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
            @Override
            public void onCancel(View view) {

            }
        });
        dialog.show();
    }
    private void startDownload(){
        showProgressBar();
        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();

    }

    // 1: 更新下载进度；2: 下载完成，开始安装；3: 下载失败
    private Handler handler = new Handler(){
        // The no-argument Handler binds to the looper of the thread that creates AppUpdater, so
        // construction must happen on the main thread for these view updates.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    progressBar.setProgress(progress);
                    break;
                case 2:
                    // Install runs before the bar is hidden; installApk itself checks the file and
                    // its signature.
                    installApk();
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(context, "下载失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private class DownloadThread extends Thread{
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // When external storage is not mounted, nothing is downloaded and no message is
                // sent.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

                    String sdPath = Environment.getExternalStorageDirectory() + "/";
                    savePath = sdPath + "download";
                    URL url = new URL(version.getDownloadUrl());

                    conn = (HttpURLConnection)url.openConnection();
                    conn.connect();
                    // The content length comes from the response header and is the denominator of
                    // the progress percentage.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    File file = new File(savePath);
                    if(!file.exists()){
                        file.mkdir();
                    }
                    File apkFile = new File(savePath, apkName);
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];

                    while(true){
                        int numread = is.read(buf);
                        count += numread;
                        // The percentage of bytes read so far: 512000 of 1024000 gives 0.5 * 100 =
                        // 50.
                        progress=(int)(((float)count/length)*100);
                        handler.sendEmptyMessage(1);
                        // A read that returns -1 marks the end of the stream and sends the install
                        // message.
                        if(numread <= 0){
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buf, 0, numread);

                        if(cancelled){
                            break;
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } finally {
                // Every download, failed or not, closes its streams and connection here.
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) conn.disconnect();
            }
        }
    }
    private void showProgressBar(){
        // context must be an Activity. The cast reaches its root view, where a full-screen centred
        // RelativeLayout holding the bar is added over the content.
        final ViewGroup decorView = (ViewGroup)((Activity) context).findViewById(android.R.id.content).getRootView();
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgress(0);
        progressBar.setScaleX(2f);
        progressBar.setScaleY(5f);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setGravity(Gravity.CENTER);
        rl.addView(progressBar);
        decorView.addView(rl, lp);

        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Does nothing if the file is missing and deletes it if the signature check fails, so only an
     * APK from the same signer reaches the installer.
     */
    private void installApk(){
        File apkFile = new File(savePath, apkName);
        if(!apkFile.exists()){
            return ;
        }
        if(!hasMatchingSignature(apkFile)){
            apkFile.delete();
            return ;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7.0 a file:// URI may not leave the app: the installer gets a content:// URI
            // of the app's FileProvider with read permission.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, "com.obderia.ttxycoach.provider", apkFile)
                    : Uri.parse("file://" + apkFile.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both checks must pass: the archive's package name must equal this app's, and its signature
     * array must equal the installed one element by element, in order. An unreadable archive or an
     * empty signature list gives false.
     */
    private boolean hasMatchingSignature(File apkFile){
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if(archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)){
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends an asynchronous request; Retrofit delivers the callbacks on the Android main thread.
     */
    public void checkUpdate(){
        final String versionName = PackageUtils.getVersionName(context);
        ApiClient.getService().getVersion("android").enqueue(new retrofit2.Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, final Response<Version> response) {
                // An error status is a failed check, as in onFailure: nothing is said of the version.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                version = response.body();
                // The server's version code is compared as a string with the local versionName, so
                // any inequality, not only a higher version, opens the dialog. A null body is
                // treated like an equal version.
                if(version != null && !(version.getVersionCode().equals(versionName))){
                    showUpdateDialog();
                }else {
                    // When the check runs from Home, the up-to-date toast is not shown.
                    if(!(context instanceof Home)) {
                        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {

            }
        });

    }
}
