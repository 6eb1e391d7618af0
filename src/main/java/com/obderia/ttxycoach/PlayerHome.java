/*
 * Shows one player's profile and score radar, and lets the user replace the player's head picture.
 * onCreate takes the Player from the starting intent, fills the radar values and text fields from
 * it, then asks the server for the radar's axis titles. A new picture comes from the camera or the
 * gallery, is cropped to a square, saved to a PNG file and uploaded with the player id. An upload
 * that gets a response body sets headImageModified. Both the toolbar back button and the back key
 * return result code 2 with that flag.
 */
package com.obderia.ttxycoach;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.custom.CustomDialog;
import com.obderia.ttxycoach.custom.DialogButtonListen;
import com.obderia.ttxycoach.custom.RadarView;
import com.obderia.ttxycoach.pojo.KeyValue;
import com.obderia.ttxycoach.pojo.Player;
import com.obderia.ttxycoach.pojo.PlayerScore;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayerHome extends BaseActivity {

    private Player player;

    private PlayerScore playerScore;

    /**
     * Uri of the picture to crop, either the camera's output file or the chosen gallery item;
     * startCrop reads it, so it must be set before each crop starts.
     */
    private Uri imageUri;

    /**
     * Path of the last saved PNG; uploadHeadImage reads this field instead of taking a path, so
     * every caller of saveBitmap passes this same value.
     */
    private String imagePath;

    @Bind(R.id.score_radar)
    RadarView radarView;

    @Bind(R.id.top_layout)
    LinearLayout topLayout;

    @Bind(R.id.player_name)
    TextView tvPlayerName;

    @Bind(R.id.team_name)
    TextView tvTeamName;

    @Bind(R.id.player_image)
    CircleImageView headImage;

    @Bind(R.id.position)
    TextView tvPosition;

    @Bind(R.id.age)
    TextView tvAge;

    @Bind(R.id.height)
    TextView tvHeight;

    @Bind(R.id.weight)
    TextView tvWeight;

    @Bind(R.id.score)
    TextView tvScore;

    @Bind(R.id.grade_desc)
    TextView tvGradeDesc;

    @Bind(R.id.goal_count)
    TextView tvGoalCount;

    @Bind(R.id.assistant_count)
    TextView tvAssistantCount;

    @Bind(R.id.play_count)
    TextView tvPlayCount;

    @Bind(R.id.contest_count)
    TextView tvContetCount;

    /**
     * Axis titles from the server; they reach the radar only when the list is non-empty.
     */
    private List<KeyValue> keyValues;

    private String[] titles;

    private double[] scoreData;

    private String[] scoreTexts;

    private ProgressDialog progressDialog;

    /**
     * Becomes true once an upload gets a response body and stays true for the life of this screen;
     * it is reported back on exit.
     */
    private boolean headImageModified = false;

    private static Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_home);
        // Binding must come first because initScores writes to radarView. initScores must run
        // before initViews and loadScoreTitles, since both read the player and playerScore that it
        // sets.
        ButterKnife.bind(this);
        initScores();
        initViews();
        loadScoreTitles();
    }

    private void initScores() {
        // Requires a Serializable Player under the "player" extra; a player who has no score yet
        // gets an empty PlayerScore.
        player = (Player) getIntent().getSerializableExtra("player");
        playerScore = player.getPlayerScore() == null ? new PlayerScore() : player.getPlayerScore();
        // Each of the five item scores is labelled with its own text, and a missing score gets
        // empty text.
        scoreTexts = new String[5];
        scoreTexts[0] = playerScore.getItem1Score() == null ? "" : playerScore.getItem1Score().toString();
        scoreTexts[1] = playerScore.getItem2Score() == null ? "" : playerScore.getItem2Score().toString();
        scoreTexts[2] = playerScore.getItem3Score() == null ? "" : playerScore.getItem3Score().toString();
        scoreTexts[3] = playerScore.getItem4Score() == null ? "" : playerScore.getItem4Score().toString();
        scoreTexts[4] = playerScore.getItem5Score() == null ? "" : playerScore.getItem5Score().toString();
        scoreData = new double[5];
        // Plotted values are intValue() times ten, and a missing score plots as 0; for example, an
        // item score of 7 is drawn at 70.
        scoreData[0] = playerScore.getItem1Score() == null ? 0d : playerScore.getItem1Score().intValue() * 10;
        scoreData[1] = playerScore.getItem2Score() == null ? 0d : playerScore.getItem2Score().intValue() * 10;
        scoreData[2] = playerScore.getItem3Score() == null ? 0d : playerScore.getItem3Score().intValue() * 10;
        scoreData[3] = playerScore.getItem4Score() == null ? 0d : playerScore.getItem4Score().intValue() * 10;
        scoreData[4] = playerScore.getItem5Score() == null ? 0d : playerScore.getItem5Score().intValue() * 10;
        radarView.setScores(scoreTexts);
        radarView.setData(scoreData);
    }

    private void initViews() {
        initBackButton();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("图片上传中，请稍等");
        Glide.with(this)
                .load("http://image.example/ttxy" + player.getHeadImg())
                .bitmapTransform(new CropCircleTransformation(this))
                .crossFade(1000)
                .into(headImage);

        tvPlayerName.setText(player.getName());
        tvTeamName.setText("队名");
        tvPosition.setText(player.getPosition() == null || player.getPosition().equals("") ? "位置" : player.getPosition());
        tvGoalCount.setText(player.getGoalNum() == null ? "0" : "" + player.getGoalNum());
        tvAssistantCount.setText(player.getAssistantNum() == null ? "0" : "" + player.getAssistantNum());
        tvContetCount.setText(player.getContestNum() == null ? "0" : player.getContestNum().toString());
        tvPlayCount.setText(player.getPlayNum() == null ? "0" : player.getPlayNum().toString());
        if (player.getBirthday() != null) {
            Date birthday = player.getBirthday();
            long time = new Date().getTime() - birthday.getTime();
            // 31536000000 ms is 365 days (365 × 86,400,000 ms), so the age is whole elapsed years,
            // truncated, with leap days ignored. For example, 20 years with 5 leap days is 7305
            // days, and 7305 / 365 = 20.01, which gives 20. A null birthday leaves tvAge as the
            // layout set it.
            Long yearDis = time / Long.parseLong("31536000000");
            String age = "" + yearDis;
            tvAge.setText(age);
        }

        tvHeight.setText("身高");
        tvWeight.setText("体重");
        // A missing average shows a placeholder text instead of a number.
        tvScore.setText(playerScore.getAvgScore() == null ? "暂无成绩" : "" + playerScore.getAvgScore());
        // 字体颜色渐变效果
        Shader shader = new LinearGradient(0, 0, 0, tvScore.getPaint().getTextSize(),
                Color.parseColor("#52A2E2"), Color.parseColor("#4FE7C7"), Shader.TileMode.CLAMP);
        // Setting the shader on the TextView's paint colours every glyph with the gradient, which
        // spans one text size from the top and is clamped beyond it.
        tvScore.getPaint().setShader(shader);
        // The early return skips only the grade label, because the score text and its shader are
        // already applied.
        if (playerScore.getScoreClass() == null) {
            return;
        }
        // Classes 1 to 5 map to the five level labels, and any other value leaves the grade text
        // unchanged; equals(1) compares against a boxed Integer.
        if (playerScore.getScoreClass().equals(1)) {
            tvGradeDesc.setText("一级综合得分");
        } else if (playerScore.getScoreClass().equals(2)) {
            tvGradeDesc.setText("二级综合得分");
        } else if (playerScore.getScoreClass().equals(3)) {
            tvGradeDesc.setText("三级综合得分");
        } else if (playerScore.getScoreClass().equals(4)) {
            tvGradeDesc.setText("四级综合得分");
        } else if (playerScore.getScoreClass().equals(5)) {
            tvGradeDesc.setText("五级综合得分");
        }
    }


    /**
     * 查询选手评价项
     */
    private void loadScoreTitles() {
        // The request is keyed by the score class, which is null for a player with no score yet;
        // the callback runs once, with either a response or a failure.
        Call<List<KeyValue>> call = ApiClient.getService().listItems(playerScore.getScoreClass());
        call.enqueue(new Callback<List<KeyValue>>() {
            @Override
            public void onFailure(Call<List<KeyValue>> call, Throwable t) {
                Toast.makeText(PlayerHome.this, "未获取到数据，请确认网络是否正常", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onResponse(Call<List<KeyValue>> call, Response<List<KeyValue>> response) {
                // A missing or empty body leaves the radar without titles.
                keyValues = response.body();
                if (keyValues == null || keyValues.size() <= 0) return;
                fillRadarTitles();
            }
        });
    }

    private void fillRadarTitles() {
        // The titles for the five radar axes are the values of the first five entries, in list
        // order, matching the five item scores set in initScores.
        titles = new String[5];
        titles[0] = keyValues.get(0).getValue();
        titles[1] = keyValues.get(1).getValue();
        titles[2] = keyValues.get(2).getValue();
        titles[3] = keyValues.get(3).getValue();
        titles[4] = keyValues.get(4).getValue();
        radarView.setTitles(titles);
    }

    @Override
    public void initBackButton() {
        // This button and the back key both finish with result code 2 and the modify_head_image
        // flag, so the caller gets the same answer either way.
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.toolbar_left_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("modify_head_image", headImageModified);
                setResult(2, getIntent().putExtras(bundle));
                finish();
            }
        });
    }

    /**
     * 用户点击图像时，展示图片来源选择对话框，拍照或者相册
     */
    @OnClick(R.id.player_image)
    public void selectImage() {
        // Of the dialog's callbacks, onClick opens the gallery with request code 3, and onCancel
        // takes the camera path.
        CustomDialog dialog = new CustomDialog(this, CustomDialog.TYPE_FIVE, "选择头像", "拍照", "相册");
        dialog.setOnDialogButtonListener(new DialogButtonListen() {
            @Override
            public void onClick(View view) {
                //相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 3);
            }

            @Override
            public void onCancel(View view) {
                // On Android 6.0 and later, the camera starts only from onRequestPermissionsResult
                // once permission request 1 is granted; earlier versions start it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    //拍照
                    startCamera();
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Handling the back key here sets the result extras before finishing; all other keys
            // fall through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                Bundle bundle = new Bundle();
                bundle.putBoolean("modify_head_image", headImageModified);
                setResult(2, getIntent().putExtras(bundle));
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The camera starts when the first requested permission, CAMERA, is granted; an
                // empty result, as when the request is interrupted, counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    Toast.makeText(this, "user cancel", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to a new timestamped file in external storage, shared with the camera app
        // through a FileProvider whose authority must match the provider declared for this app;
        // imageUri keeps it for the crop after result 1.
        imageUri = FileProvider.getUriForFile(PlayerHome.this,
                "com.obderia.ttxycoach.provider", new File(Environment.getExternalStorageDirectory(),
                        "avatar_" + String.valueOf(System.currentTimeMillis()) + ".png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any cancelled or failed result is dropped here, except the crop screen's, whose error is
        // shown.
        if (resultCode != RESULT_OK && requestCode != Crop.REQUEST_CROP) {
            return;
        }
        switch (requestCode) {
            // 照相机程序返回的,在用户拍照后，裁剪图片
            case 1:
                // The camera result carries no data, because the picture is already at imageUri
                // from startCamera.
                startCrop();
                break;
            case 3: // 相册 返回数据
                // A gallery pick returns the chosen item's Uri in the intent data, and it replaces
                // imageUri before cropping.
                imageUri = intent.getData();
                startCrop();
                break;
            // Request 2 takes a bitmap from the "data" extra instead of a file, then saves and
            // uploads it like a cropped picture.
            case 2:
                if (intent != null)
                    handleCaptureThumbnail(intent);
                break;
            case Crop.REQUEST_CROP:
                onCropResult(resultCode, intent);
                break;
            default:
                break;
        }
    }

    private void handleCaptureThumbnail(Intent intent) {
        // A result without extras is ignored.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data"); //get bitmap
            imagePath = Environment.getExternalStorageDirectory() + "/crop_" + System.currentTimeMillis() + ".png";
            saveBitmap(imagePath, photo);
        }
    }

    private void startCrop() {
        // Every crop writes to the same cache file, so each one overwrites the last; withAspect(1,
        // 1) forces a square picture for the circular head view.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(imageUri, outputUri).withAspect(1, 1).start(this);
    }

    private void onCropResult(int resultCode, Intent result) {
        // A cancelled crop, whose result is neither OK nor RESULT_ERROR, does nothing.
        if (resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            showCroppedImage(uri);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(PlayerHome.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void showCroppedImage(Uri uri) {
        Bitmap bitmap = null;
        try {
            // A read failure leaves bitmap null, which leads to the error toast below.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // The head view shows the new picture before the upload, so it changes even if the
            // upload later fails.
            headImage.setImageBitmap(bitmap);
            // Each save uses a new timestamped name in external storage; the path is kept in
            // imagePath because uploadHeadImage reads it from there.
            imagePath = Environment.getExternalStorageDirectory() + "/crop_" + System.currentTimeMillis() + ".png";
            saveBitmap(imagePath, bitmap);
        } else {
            Toast.makeText(this, "获取裁剪后的图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            //图片保存后直接上传
            uploadHeadImage();
        } catch (Exception e) {
            e.printStackTrace();
            // A head that could not be saved is not uploaded.
            Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                // The stream is closed whether or not writing or uploading failed, and a failing
                // close is only logged.
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传头像照片
     */
    private void uploadHeadImage() {
        // The spinner is shown only if it is not already up, and both callbacks dismiss it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The player id goes as a plain form field, and the file goes as a part named headImage
        // carrying the saved file's name.
        RequestBody playerId = RequestBody.create(MultipartBody.FORM, "" + player.getPlayerId());
        File file = new File(imagePath);
        RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("headImage", file.getName(), image);
        Call<ResponseInfo> call = ApiClient.getService().uploadPlayerImage(playerId, filePart);
        call.enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, final Response<ResponseInfo> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ResponseInfo responseInfo = response.body();
                if (responseInfo != null) {
                    Toast toast = null;
                    // Code "0" shows a success message, and any other code shows the server's
                    // description; either way the flag is set, because the server answered.
                    if (responseInfo.getRespCode().equals("0")) {
                        toast = Toast.makeText(PlayerHome.this, "头像上传成功", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(PlayerHome.this, responseInfo.getRespDesc(), Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    headImageModified = true;
                } else {
                    // A response without a body, such as an HTTP error status, leaves
                    // headImageModified unchanged.
                    Toast.makeText(PlayerHome.this, "返回为空", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A network failure also leaves the flag unchanged.
                Toast.makeText(PlayerHome.this, "提交失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
