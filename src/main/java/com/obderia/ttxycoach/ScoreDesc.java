/*
 * Shows how one test item is scored. On create it shows a spinner dialog, fetches the score config
 * for the app-wide grade and item, and then fills the texts and image from it. The fetched config
 * is kept in a field that bindScoreData reads, so that method runs only once a non-null body has
 * arrived. The request is also kept in a field, so onDestroy can cancel it.
 */
package com.obderia.ttxycoach;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.pojo.ScoreClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreDesc extends BaseActivity {
    private ScoreClass scoreClass;
    private ProgressDialog progressDialog;
    private Call<ScoreClass> call;
    @Bind(R.id.score_method) TextView tvScoreMethod;
    @Bind(R.id.test_method) TextView tvTestMethod;
    @Bind(R.id.test_field) TextView tvTestField;
    @Bind(R.id.item_name) TextView tvItemName;
    @Bind(R.id.desc_one) TextView tvDescOne;
    @Bind(R.id.desc_two) TextView tvDescTwo;
    @Bind(R.id.desc_three) TextView tvDescThree;
    @Bind(R.id.desc_four) TextView tvDescFour;
    @Bind(R.id.desc_five) TextView tvDescFive;
    @Bind(R.id.desc_six) TextView tvDescSix;
    @Bind(R.id.desc_seven) TextView tvDescSeven;
    @Bind(R.id.desc_eight) TextView tvDescEight;
    @Bind(R.id.desc_nine) TextView tvDescNine;
    @Bind(R.id.desc_ten) TextView tvDescTen;
    @Bind(R.id.desc_image) ImageView descImage;

    private void initBase() {
        initBackButton();
    }

    private void showProgressDialog() {
        // A new dialog is made on each call. It must exist before the fetch callbacks dismiss it,
        // which onCreate ensures by calling this first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_desc);
        ButterKnife.bind(this);
        initBase();
        showProgressDialog();
        loadScoreClass();
    }

    private void bindScoreData() {
        tvItemName.setText(scoreClass.getItemName());
        tvTestField.setText(scoreClass.getTestField());
        tvTestMethod.setText(scoreClass.getTestMethod());
        tvScoreMethod.setText(scoreClass.getScoreMethod());
        // Each description gets the item unit appended: a value of 12 with unit s shows as 12s,
        // and a null part is written as null.
        tvDescTen.setText(scoreClass.getDescTen() + scoreClass.getItemUnit());
        tvDescNine.setText(scoreClass.getDescNine() + scoreClass.getItemUnit());
        tvDescEight.setText(scoreClass.getDescEight() + scoreClass.getItemUnit());
        tvDescSeven.setText(scoreClass.getDescSeven() + scoreClass.getItemUnit());
        tvDescSix.setText(scoreClass.getDescSix() + scoreClass.getItemUnit());
        tvDescFive.setText(scoreClass.getDescFive() + scoreClass.getItemUnit());
        tvDescFour.setText(scoreClass.getDescFour() + scoreClass.getItemUnit());
        tvDescThree.setText(scoreClass.getDescThree() + scoreClass.getItemUnit());
        tvDescTwo.setText(scoreClass.getDescTwo() + scoreClass.getItemUnit());
        tvDescOne.setText(scoreClass.getDescOne() + scoreClass.getItemUnit());
        // Without an image path, the image view keeps its layout content. A path is appended to
        // the media base address.
        if(scoreClass.getItemImg() != null) {
            Glide.with(this).load("http://image.coach-site.example/media" + scoreClass.getItemImg())
                .crossFade(1000).into(descImage);
        }
    }

    private void loadScoreClass() {
        // The request is keyed by grade and item only.
        call = ApiClient.getService().getScoreConfig(MyApplication.grade, MyApplication.itemId);
        call.enqueue(new Callback<ScoreClass>() {
            @Override
            public void onResponse(Call<ScoreClass> call, Response<ScoreClass> response) {
                progressDialog.dismiss();
                // An error status gives a null body. The dialog goes away, but the texts stay as
                // laid out and no message is shown.
                scoreClass = response.body();
                if(scoreClass != null) {
                    bindScoreData();
                }
            }

            @Override
            public void onFailure(Call<ScoreClass> call, Throwable t) {
                // A request cancelled as the screen closed has nothing left to update.
                if (call.isCanceled()) {
                    return;
                }
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The answer of a screen that is gone is not shown: the request is cancelled.
        call.cancel();
    }
}
