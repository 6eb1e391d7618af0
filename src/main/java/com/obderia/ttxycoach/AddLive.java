/*
 * Lets the user pick a banner image from the camera or the gallery, crop it to a 5:3 shape, save
 * the crop as a PNG, and upload it with a name. The image button opens a chooser dialog. The
 * camera path captures into imageUri (request 1), and the gallery path sets imageUri from the
 * picked result (request 3); both then hand imageUri to the crop screen. The crop result is
 * decoded, shown and written to external storage, and cropImagePath holds that file until
 * sendConfirm uploads it. When camera permission is missing it is requested first, and a grant
 * resumes the capture.
 */
package com.obderia.ttxycoach;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.util.PackageUtils;
import com.obderia.ttxycoach.custom.CustomDialog;
import com.obderia.ttxycoach.custom.DialogButtonListen;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLive extends BaseActivity {

    @Bind(R.id.select_image)
    Button btnImage;
    @Bind(R.id.live_banner)
    ImageView mImageView;
    @Bind(R.id.file_name)
    TextView tvFilename;
    /**
     * Source image for the crop screen: either the camera's output file or the gallery item, set
     * before startCrop reads it.
     */
    private Uri imageUri;
    /**
     * Path of the saved crop. It stays null until a crop is saved and is reset to null when saving
     * fails, and sendConfirm refuses to upload while it is null.
     */
    private String cropImagePath;
    private ProgressDialog progressDialog;

    /**
     * Only RESULT_OK and Crop.RESULT_ERROR are handled, so any other code, such as a cancelled
     * crop, leaves the previous image and path in place.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if(resultCode == RESULT_OK) {
            Uri cropUri = Crop.getOutput(result);
            showCroppedImage(cropUri);
        }
        else if(resultCode == Crop.RESULT_ERROR) {
            Throwable throwable = Crop.getError(result);
            Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the crop output, shows it in the banner, then copies it to a new crop_<millis>.png
     * under external storage so each crop gets its own file. If decoding fails, the previous path
     * is left unchanged.
     */
    private void showCroppedImage(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(bitmap != null) {
            mImageView.setImageBitmap(bitmap);
            cropImagePath = Environment.getExternalStorageDirectory()+"/crop_"+System.currentTimeMillis()+".png";
            saveBitmap(cropImagePath, bitmap);
        }
        else
            Toast.makeText(this, "获取裁剪后的图片失败", Toast.LENGTH_SHORT).show();
    }

    private void handleCameraData(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap bm = extras.getParcelable("data");
            mImageView.setImageBitmap(bm);
            cropImagePath = Environment.getExternalStorageDirectory()+"/crop_"+System.currentTimeMillis()+".png";
            saveBitmap(cropImagePath, bm);
        }
    }

    private void initViews() {
        initBackButton();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void startCrop() {
        // Every crop writes to this same cache file; the copy made in showCroppedImage is the file
        // that gets uploaded.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // withAspect(5, 3) fixes the crop box at width:height 5:3, for example 500 by 300 pixels.
        Crop.of(imageUri, destinationUri).withAspect(5, 3).start(this);
    }

    private void openCamera() {
        Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture writes the full photo to this file, and request 1 later crops it through
        // imageUri.
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "avatar_" + String.valueOf(System.currentTimeMillis()) + ".png"));
        imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(imageCapture, 1);
    }

    /**
     * 保存图片
     */
    public void saveBitmap(String path, Bitmap bm) {
        File cropFile = new File(path);
        FileOutputStream fOut = null;
        try {
            // createNewFile returns false when the file already exists, and the stream then
            // overwrites it.
            cropFile.createNewFile();
            fOut = new FileOutputStream(cropFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            Toast.makeText(this, "save success", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // a crop that could not be saved is not uploaded
            cropImagePath = null;
        }finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // Every cancelled or failed result stops here, except the crop screen's, whose error is
        // shown.
        if (resultCode != RESULT_OK && requestCode != Crop.REQUEST_CROP) {
            return;
        }

        switch (requestCode) {
            // The camera has already written to imageUri, so its result intent is not read.
            case 1: //拍照，直接裁剪
                startCrop();
                break;
            case 2: //拍照，处理图片
                if(result != null)
                    handleCameraData(result);
                break;
            case 3: //相册裁剪
                // The gallery returns the picked item's content URI in the result data.
                imageUri = result.getData();
                startCrop();
                break;
            case Crop.REQUEST_CROP:
                handleCropResult(resultCode, result);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_live);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 选择头像
     */
    @OnClick(R.id.select_image)
    public void selectImage() {
        // The two button labels follow the title. The onCancel callback starts the camera path and
        // onClick starts the gallery path.
        final CustomDialog dialog = new CustomDialog(this, CustomDialog.TYPE_FIVE, "选择头像", "拍照", "相册");
        dialog.setOnDialogButtonListener(new DialogButtonListen() {
            @Override
            public void onCancel(View v) {
                //检查拍照权限
                if (PackageUtils.hasPermission(AddLive.this, Manifest.permission.CAMERA)){
                    openCamera();
                } else {
                    // Request code 1 is matched in onRequestPermissionsResult, which opens the
                    // camera once the permission is granted.
                    ActivityCompat.requestPermissions(AddLive.this,
                            new String[]{
                                    Manifest.permission.CAMERA},
                            1);
                }
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 3);
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode , String[] permissions , int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as happens when the request is interrupted, counts
                // as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "user cancel", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends the name and the saved crop file as the multipart field "bannerImage". Without a saved
     * crop nothing is sent and the user is asked to pick an image first.
     */
    @OnClick(R.id.btn_confirm)
    public void sendConfirm() {
        if (cropImagePath == null) {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is sent as a plain form part and may be empty; only the image is required.
        String name = tvFilename.getText().toString();
        RequestBody liveName = RequestBody.create(MultipartBody.FORM, name);

        File file = new File(cropImagePath);
        // The whole saved file is streamed as the body of the bannerImage part, which is named
        // after the file, for example crop_<millis>.png.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileList = MultipartBody.Part
                .createFormData("bannerImage", file.getName(), requestBody);

        ApiClient.getService().uploadLive(liveName, fileList)
                .enqueue(new Callback<ResponseInfo>() {

                    @Override
                    public void onFailure(Call<ResponseInfo> call , Throwable t) {
                        // The dialog is dismissed in either callback, so it does not stay up after
                        // the reply.
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        Toast.makeText(AddLive.this, "提交失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<ResponseInfo> call , Response<ResponseInfo> response) {
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Retrofit gives a null body for a non-2xx reply, which is reported as an
                        // empty reply. A body counts as success only when respCode is "0";
                        // otherwise the server's description is shown.
                        ResponseInfo respInfo = response.body();
                        if(respInfo != null) {
                            if(respInfo.getRespCode().equals("0"))
                                Toast.makeText(AddLive.this, "提交成功", Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(AddLive.this, respInfo.getRespDesc(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(AddLive.this, "返回为空", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
