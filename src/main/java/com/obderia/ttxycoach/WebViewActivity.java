/*
 * Hosts the app's web pages in a WebView and drives a native header around them. Each page start
 * records the URL and the contest and schedule ids it carries, and each received title decides
 * which right-hand action label shows. Header taps either reload a list page or call a named
 * JavaScript function on the current page, and pages call back through JsBridge to start
 * streaming, the anchor screen, toasts or sharing. File inputs go through a photo-source dialog
 * that launches the gallery or camera under request codes 10000 and 10001. onActivityResult then
 * routes the picked Uri to whichever pending WebView callback is set.
 */
package com.obderia.ttxycoach;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obderia.ttxycoach.custom.CustomDialog;
import com.obderia.ttxycoach.custom.DialogButtonListen;
import com.obderia.ttxycoach.permissioncheck.PermissionCheck;
import com.obderia.ttxycoach.qiniu.SWCodecCameraStreamingActivity;
import com.obderia.ttxycoach.util.DateUtils;
import com.obderia.ttxycoach.view.AnchorInteractionActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    /**
     * The bound fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call and after unbind.
     */
    @Bind(R.id.toolbar_right_btn)
    LinearLayout rightBtn;
    @Bind(R.id.contest_title)
    TextView contestTitle;
    @Bind(R.id.live_title)
    TextView liveTitle;
    @Bind(R.id.child_title)
    TextView childTitle;
    @Bind(R.id.right_title)
    TextView rightTitle;
    @Bind(R.id.main_layout)
    LinearLayout mainTitleLayout;
    @Bind(R.id.image_hint_graph)
    ImageView imgHintGraph;
    @Bind(R.id.image_hint_recode)
    ImageView imgHintRecord;
    @Bind(R.id.image_hint_live)
    ImageView imgHintLive;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * URL from the launching intent's "url" extra, loaded once by initWebView; it is null when the
     * intent has no extras.
     */
    private String initialUrl;

    /**
     * Single-Uri callback stored by the openFileChooser overloads; onActivityResult or an outside
     * touch on the photo dialog answers it and then nulls it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Multi-Uri callback stored by onShowFileChooser; each path that answers it also nulls it, so
     * one request is answered once.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Output location chosen by takePhoto; onActivityResult reads the camera result from this
     * field rather than from the result intent.
     */
    private Uri cameraImageUri;

    /**
     * Set from the permission result callback, or set to true directly on releases before M.
     */
    private boolean cameraPermissionGranted = false;
    /**
     * Request code that ties requestPermissions in checkAndRequestPermissions to its result in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 124;

    /**
     * Filled by parseIds on every page start and reused by handleBackPress to build parent-page
     * URLs; each keeps its last value when a later URL lacks it.
     */
    private String contestId, scheduleId;//比赛,赛段id
    /**
     * URL of the most recent page start; null until the first page begins loading.
     */
    private String currentUrl;
    private ProgressDialog progressDialog;

    /**
     * Appends the merchant and manager query directly after url, so callers end url with '?' or
     * '&'; "contest/contest-list?" becomes the app base path plus
     * contest/contest-list?merchant_id=M&manager_id=N.
     */
    private String buildUrl(String url) {
        return "http://www.coach-site.example/app/" + url + "merchant_id=" + MyApplication.merchantId + "&manager_id=" + MyApplication.managerId;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Only the gallery request code is handled here; other codes leave filePathCallback
        // untouched.
        if (requestCode == 10000) {
            if (filePathCallback == null) {
                return;
            }
            // results stays null on a cancel or a missing intent, and null is what the WebView
            // receives for no selection.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // A multi-select result arrives as ClipData; three picked images give a
                    // three-element array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // A data string replaces any ClipData array, so when both are present only
                    // that one Uri is returned.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The callback is answered on every path past the null check, even with null, and then
            // dropped so the page can open the chooser again.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleCameraResult(int requestCode, int resultCode, Uri imageUri) {
        // The camera writes into the Uri fixed before launch, so the result intent is not
        // consulted; a cancelled capture answers null instead.
        if (requestCode == 10001) {
            if (filePathCallback == null) {
                return;
            }
            Uri[] results = new Uri[]{imageUri};
            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                filePathCallback.onReceiveValue(results);
            } else {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
        }
    }

    /**
     * Invokes the page's global add() function, so the page must define it.
     */
    private void callAddScript(WebView webView) {
        webView.loadUrl("javascript:add()");
    }

    /**
     * The negative button has no listener, so cancelling only closes the dialog and the positive
     * listener does not run.
     */
    private void showConfirmDialog(String content, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(content).
                setPositiveButton("确定", listener).setNegativeButton("取消", null).create().show();
    }

    //直播分享
    private void share(String title, String content, String imgUrl, String url) {
        String text = content;//分享内容
        String title_url = url;//分享网络地址
        String imageurl = imgUrl;//图片网络地址
        String site_url = url;//分享网站地址
        // The title URL and the site URL are both set from the same url argument.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        //分享标题
        oks.setTitle(title);
        oks.setTitleUrl(title_url);

        // Null or empty content falls back to the fixed live-broadcast text, but the comment below
        // still receives the original content.
        if (TextUtils.isEmpty(content)) {
            text = "踢踢校园直播";
        }
        //分享文本
        oks.setText(text);
        //有图片地址用网络图片,否则用应用图标
        if (!TextUtils.isEmpty(imageurl)) {
            oks.setImageUrl(imageurl);
        } else {
            // Without an image URL, the app icon is decoded from resources and used as the share
            // image.
            oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ttxy_icon));
        }
        oks.setUrl(site_url);
        //评论信息
        oks.setComment(content);
        oks.show(WebViewActivity.this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addDeniedPermission(List<String> deniedList, String permission) {
        // Returns true when the permission is already granted; otherwise it appends the permission
        // to deniedList and returns false, so callers can pair the result with a display name.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            deniedList.add(permission);
            return false;
        } else {
            return true;
        }
    }

    public static boolean allGranted(int[] grantResults) {
        // An empty array counts as not granted, and any single denied entry also fails, so
        // {GRANTED, DENIED} gives false.
        if (grantResults.length < 1) {//没有授予任何权限
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // Records whether every permission asked for in that round was granted; other
                // codes go to the superclass.
                cameraPermissionGranted = allGranted(grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void parseIds(String url) {
        Pattern pattern;
        Matcher matcher;
        // The id is captured only when its digits are followed by '&', so a URL ending in
        // contestId=12 leaves contestId unchanged; URLs from buildUrl meet this because the
        // merchant query follows.
        pattern = Pattern.compile(".*contestId=(\\d+)&.*");
        matcher = pattern.matcher(url);
        if (matcher.matches()) {
            contestId = matcher.group(1);
        }
        // The same rule applies to scheduleId; each pattern is matched separately, so one URL may
        // update one id and not the other.
        pattern = Pattern.compile(".*scheduleId=(\\d+)&.*");
        matcher = pattern.matcher(url);
        if (matcher.matches()) {
            scheduleId = matcher.group(1);
        }
    }

    //调用js方法
    private void callJsFunction(String function) {
        // Builds a javascript: URL, so "save" becomes javascript:save(); the named function must
        // be global on the current page.
        String url = "javascript:" + function + "()";
        webView.loadUrl(url);//调用js方法
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // This must run before initWebView, which loads this value.
        initialUrl = bundle != null ? bundle.getString("url") : null;
        initWebView();

        // The spinner dialog is only shown by the tab switches and only dismissed in
        // onPageFinished.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("加载中...");
    }

    //监听安卓返回键
    private void handleBackPress() {
        //特殊处理（还没有页面开始加载时直接关闭）
        if (currentUrl != null && !currentUrl.contains("app/contest/contest-list") && !currentUrl.contains("live/list")
                && !"校园直播".equals(childTitle.getText() != null ? childTitle.getText().toString() : "")) {
            // This branch needs a page that has started, is not a contest or live list, and has a
            // header title other than the campus-live title; every other case finishes the
            // activity. Contest pages step up a fixed chain, from record show to schedule detail
            // to contest detail to contest list, using the ids that parseIds saved rather than
            // WebView history.
            if (currentUrl.contains("app/contest/to-record-show")) {
                // The trailing '&' lets buildUrl append its query and lets parseIds capture
                // scheduleId again when this page starts.
                webView.loadUrl(buildUrl("contest/schedule-detail?scheduleId=" + scheduleId + "&"));
            } else if (currentUrl.contains("app/contest/schedule-detail")) {
                webView.loadUrl(buildUrl("contest/contest-detail?contestId=" + contestId + "&"));
            } else if (currentUrl.contains("app/contest/contest-detail")) {
                // Once the list page starts, currentUrl contains the contest-list path, so the
                // next back press finishes the activity.
                webView.loadUrl(buildUrl("contest/contest-list?"));
            } else if (webView.canGoBack()) {
                //webView可以回退则回退
                webView.goBack();
                // Re-derives the right-hand label from the page title; updateTitleButtons acts
                // only below Lollipop.
                updateTitleButtons();
            } else {
                // With no history left, closing the activity is the only step back.
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The tab highlight is colour only: the active tab turns white and the other takes the hint
     * colour.
     */
    private void highlightContestTab() {
        contestTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        liveTitle.setTextColor(ContextCompat.getColor(this, R.color.color_hint));
    }

    private void highlightLiveTab() {
        contestTitle.setTextColor(ContextCompat.getColor(this, R.color.color_hint));
        liveTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Picks the right-hand action from currentUrl after first hiding the add button. A picture
     * edit page shows the send label, while picture lists, finished record pages (endFlag=1) and
     * live detail show the edit label. The live list shows the add label and anything else hides
     * it; tests run in order, so a to-pic-edit URL never reaches the later ones.
     */
    private void updateRightTitle() {
        rightBtn.setVisibility(View.GONE);
        if (currentUrl == null) {
            // Logs and leaves rightTitle as it was when no page has started yet.
            Log.e("WebViewActivity", "selectedChildTitle() error currentUrl is null");
        } else if (currentUrl.contains("to-pic-edit")) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText("发送");
        } else if (currentUrl.contains("to-pic-list") ||
                (currentUrl.contains("to-record-show") && currentUrl.contains("endFlag=1")) ||
                currentUrl.contains("/live/live_detail_show")) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText("编辑");
        } else if (currentUrl.contains("/live/list")) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText("新增");
        } else {
            rightTitle.setVisibility(View.GONE);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposes JsBridge to page scripts as a global object named android; only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new JsBridge(), "android");
        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.setWebChromeClient(new ChromeClient());
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, so each press runs handleBackPress once;
                // the key-up and all other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleBackPress();
                        return true;
                    }
                }
                return false;
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The header shows the loaded page's title, which handleBackPress also reads to
                // detect the campus-live screen.
                childTitle.setText(view.getTitle());
                // The tab switches load about:blank before the real list, so finishing that blank
                // page must not close the spinner; it closes when the list itself finishes.
                if (progressDialog != null && progressDialog.isShowing()) {//about:blank为切换列表前加载的空白页,此时不关闭progressDialog
                    if (!url.contains("about:blank")) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at page start rather than finish, so back presses and the right-title
                // logic see the new page while it is still loading.
                currentUrl = url;
                parseIds(url);
            }
        });

        // Loads the intent's URL as the screen's first page and the start of its WebView history.
        webView.loadUrl(initialUrl);
    }

    //选择照片
    private void openImageChooser() {
        // GET_CONTENT with the openable category limits the picker to images that can be opened as
        // a stream; the result returns under code 10000.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    private boolean checkPermissions() {
        // Runtime permissions do not exist before M, so the flag is set and the caller proceeds.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            cameraPermissionGranted = true;
            return true;
        } else {
            return checkAndRequestPermissions();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAndRequestPermissions() {
        // Two parallel lists, filled in the same order: display names for the dialog text and
        // permission strings for the request.
        List<String> deniedPermissionsName = new ArrayList<>();
        final List<String> deniedPermissionsList = new ArrayList<>();

        String message = "";
        if (!addDeniedPermission(deniedPermissionsList, android.Manifest.permission.CAMERA)) {
            deniedPermissionsName.add("相机");
        }
        if (!addDeniedPermission(deniedPermissionsList, android.Manifest.permission.RECORD_AUDIO)) {
            deniedPermissionsName.add("麦克风");
        }
        if (!addDeniedPermission(deniedPermissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deniedPermissionsName.add("存储设备");
        }

        // The message puts each denied name after a fixed prefix, separated by ", "; when nothing
        // is denied the method returns true at once.
        if (deniedPermissionsName.size() > 0) {
            message = "拍摄需要您授权" + deniedPermissionsName.get(0);
            for (int i = 1; i < deniedPermissionsName.size(); i++) {
                message += (", " + deniedPermissionsName.get(i));
            }
        } else {
            return true;//permission all granted
        }

        // The rationale check uses only the first denied permission; when it returns false, the
        // request is made only after the user confirms the dialog.
        if (!shouldShowRequestPermissionRationale(deniedPermissionsList.get(0))) {
            showConfirmDialog(message, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(deniedPermissionsList.toArray(new String[deniedPermissionsList.size()]), permissionRequestCode);
                }
            });
            return false;
        }

        // When a rationale is due, the system prompt is shown directly; either way false is
        // returned, so the caller stops and must try again after the result arrives.
        requestPermissions(deniedPermissionsList.toArray(new String[deniedPermissionsList.size()]), permissionRequestCode);
        return false;
    }

    private void showPhotoSourceDialog() {
        final CustomDialog dialog = new CustomDialog(this, CustomDialog.TYPE_FIVE, "选择照片", "拍照", "相册");
        // An outside touch while the dialog shows answers whichever callback is pending with null,
        // so the page's file input is not left waiting.
        dialog.setTouchOutsideListener(new CustomDialog.TouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                if (dialog.isShowing()) {
                    if (WebViewActivity.this.uploadMessage != null) {
                        WebViewActivity.this.uploadMessage.onReceiveValue(null);
                        WebViewActivity.this.uploadMessage = null;
                    }
                    if (WebViewActivity.this.filePathCallback != null) {
                        WebViewActivity.this.filePathCallback.onReceiveValue(null);
                        WebViewActivity.this.filePathCallback = null;
                    }
                }
            }
        });
        // The dialog's click opens the gallery and its cancel button opens the camera; the pending
        // callback is answered later in onActivityResult, not here.
        dialog.setOnDialogButtonListener(new DialogButtonListen() {
            @Override
            public void onClick(View view) {
                openImageChooser();
            }

            @Override
            public void onCancel(View view) {
                takePhoto();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and bind must come before initData
        // because initWebView's clients write to bound views.
        setContentView(R.layout.webview);
        PermissionCheck.checkPermissions(this);
        ButterKnife.bind(this);
        initData();
    }

    @OnClick(R.id.toolbar_left_btn)
    public void returnBack() {
        handleBackPress();
    }

    @OnClick(R.id.toolbar_right_btn)
    public void addLive() {
        // Calls the page's add() the same way the live-list right title does through
        // callJsFunction.
        callAddScript(webView);
    }

    @OnClick(R.id.contest_title)
    public void forwardContestList() {
        highlightContestTab();
        // A blank page is loaded first and the spinner shown; onPageFinished skips dismissing on
        // about:blank, so the spinner stays up until the contest list finishes.
        webView.loadUrl("about:blank");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // This gives the same URL that buildUrl would produce for "contest/contest-list?".
        webView.loadUrl("http://www.coach-site.example/app/contest/contest-list?merchant_id=" + MyApplication.merchantId + "&manager_id=" + MyApplication.managerId);
    }

    @OnClick(R.id.live_title)
    public void forwardLiveList() {
        // Same sequence as forwardContestList, but it highlights the live tab and loads the live
        // list.
        highlightLiveTab();
        webView.loadUrl("about:blank");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        webView.loadUrl("http://www.coach-site.example/app/live/list?merchant_id=" + MyApplication.merchantId + "&manager_id=" + MyApplication.managerId);
    }

    @OnClick(R.id.right_title)
    public void clickRightTitle() {
        // Branches follow the same URL tests as updateRightTitle, so each label triggers its
        // matching page function; currentUrl must be set before a tap.
        if (currentUrl.contains("to-pic-edit")) {//发送
            callJsFunction("save");
        } else if (currentUrl.contains("to-pic-list")) {
            // The label doubles as toggle state: while it shows edit, a tap calls showNode and
            // switches to the cancel label, and any other label calls hideNode and restores edit.
            if (!rightTitle.getText().toString().equals("编辑")) {
                callJsFunction("hideNode");
                rightTitle.setText("编辑");
            } else {
                callJsFunction("showNode");
                rightTitle.setText("取消");
            }
        } else if (currentUrl.contains("to-record-show")) {
            // Record pages toggle the same way, using edit() and hide().
            if (!rightTitle.getText().toString().equals("编辑")) {
                callJsFunction("hide");
                rightTitle.setText("编辑");
            } else {
                callJsFunction("edit");
                rightTitle.setText("取消");
            }
        } else if (currentUrl.contains("live/live_detail_show")) {//编辑直播
            callJsFunction("toEdit");
        } else if (currentUrl.contains("live/list")) {//新增直播
            callJsFunction("add");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // For a gallery result, a pending Lollipop callback goes to handleFileChooserResult;
        // otherwise the single data Uri goes to the older callback, or null on cancel or a missing
        // intent.
        if (requestCode == 10000) {
            if (uploadMessage == null && filePathCallback == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
                return;
            } else {
                if (resultCode == RESULT_OK) {
                    uploadMessage.onReceiveValue(result);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }
            // Nulled after answering, so one pick answers one request.
            uploadMessage = null;
        } else if (requestCode == 10001) {
            if (uploadMessage == null && filePathCallback == null) {
                return;
            }
            if (filePathCallback != null) {
                handleCameraResult(requestCode, resultCode, cameraImageUri);
                return;
            } else {
                if (resultCode == RESULT_OK) {
                    uploadMessage.onReceiveValue(cameraImageUri);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }
            uploadMessage = null;
        }

    }

    public void takePhoto() {
        // Photos go in a ttxy folder at the root of external storage; mkdir creates only that one
        // level.
        File pictureDirectory = new File(Environment.getExternalStorageDirectory(), "ttxy");
        if (!pictureDirectory.exists()) {
            pictureDirectory.mkdir();
        }
        File imageFile = null;
        try {
            // The file is named from the current time to the second in yyyyMMddHHmmss form, so a
            // second shot within the same second replaces the first through the delete below.
            imageFile = new File(pictureDirectory, DateUtils.formatShortTime(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // Any existing file of that name is removed, and an empty one is created for the
            // camera to fill.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Before N a file Uri is handed to the camera. From N on, a MediaStore row that points at
        // the file's path supplies a content Uri, and the intent grants read and write on it to
        // the camera app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraImageUri = Uri.fromFile(imageFile);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            grantUriPermission("com.obderia.ttxycoach", cameraImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The camera writes the full image to this Uri; onActivityResult later reads it back from
        // cameraImageUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent calls are paired: pause here and resume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 更新标题可点击状态
     */
    private void updateTitleButtons() {
        // Runs only below Lollipop and only when the page has a non-empty title. It then hides the
        // add button and sets the right label from the title: the new-live and live-detail titles
        // give the new label, the edit-live title gives edit, and any other title hides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;//5.0及以上不处理
        }
        String titleText = "";
        if (webView != null) {
            titleText = webView.getTitle();
        }
        if (!TextUtils.isEmpty(titleText)) {
            rightBtn.setVisibility(View.GONE);//隐藏新增按钮
            if ("新建直播".equals(titleText) || "直播详情".equals(titleText)) {
                rightTitle.setVisibility(View.VISIBLE);
                rightTitle.setText("新建");
            } else if ("编辑直播".equals(titleText)) {
                rightTitle.setVisibility(View.VISIBLE);
                rightTitle.setText("编辑");
            } else {
                rightTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Feeds the top progress bar, refreshes the right-hand label on each title, and captures
     * file-chooser callbacks for the photo dialog.
     */
    class ChromeClient extends WebChromeClient {
        /**
         * 更新进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown on every update and hidden at 100, so updates of 30 and then 100
            // show 30% and then hide it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The label is chosen from currentUrl, not from the title passed in.
            updateRightTitle();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Stores the callback for onActivityResult or the outside-touch handler to answer;
            // returning true tells the WebView the app will deliver the result.
            WebViewActivity.this.filePathCallback = filePathCallback;
            showPhotoSourceDialog();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            showPhotoSourceDialog();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            showPhotoSourceDialog();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            showPhotoSourceDialog();
        }
    }

    /**
     * 跟webview js方法映射
     */
    public class JsBridge {
        /**
         * 直播
         */
        @JavascriptInterface
        public void toLive(String url, String liveId) {
            // Stops when permissions are missing or were just requested, so the page must call
            // again once they are granted.
            if (!checkPermissions()) return;
            Intent intent = new Intent(WebViewActivity.this, SWCodecCameraStreamingActivity.class);
            // The publish URL is passed with a "URL:" prefix, and liveId must be a decimal integer
            // or parseInt throws NumberFormatException.
            intent.putExtra("pub_url", "URL:" + url);
            intent.putExtra("pub_liveid", Integer.parseInt(liveId));
            startActivity(intent);
        }

        /**
         * 访问主播后台
         */
        @JavascriptInterface
        public void toAnchor(String liveId, String scheduleId) {
            Intent intent = new Intent(WebViewActivity.this, AnchorInteractionActivity.class);
            // Both ids must parse as integers; a non-numeric value throws before the activity
            // starts.
            intent.putExtra("liveId", Integer.parseInt(liveId));
            intent.putExtra("scheduleId", Integer.parseInt(scheduleId));
            startActivity(intent);
        }

        @JavascriptInterface
        public void toastMessage(String msg) {
            // Uses the application context and a long duration.
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void toShare(String title, String content, String imageurl, String webpageUrl) {
            // Forwards to share, which supplies default text and the app icon when content or the
            // image URL is empty.
            share(title, content, imageurl, webpageUrl);
        }
    }

}
