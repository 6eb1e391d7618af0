/*
 * Shows one player passed in the intent, with name, average score and a round head image, and lets
 * the user pick a rating whose value is animated into the sub-score view. Touches on the screen go
 * through a GestureDetector whose listener is this activity. Only an upward fling acts: it returns
 * the rating to the caller and closes the screen. onPause and onResume pair up calls to the
 * analytics agent.
 */
package com.obderia.ttxycoach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obderia.ttxycoach.custom.RunningTextView;
import com.obderia.ttxycoach.pojo.Player;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatingScore extends AppCompatActivity implements GestureDetector.OnGestureListener {
    @Bind(R.id.rating_bar)MaterialRatingBar ratingBar;
    @Bind(R.id.play_name)TextView tvPlayName;
    @Bind(R.id.score)TextView tvScore;
    @Bind(R.id.head_image)ImageView imageHead;
    @Bind(R.id.sub_score) RunningTextView subScore;
    private GestureDetector gestureDetector;
    private Player player;

    private void bindPlayer() {
        Intent intent = getIntent();
        // The player extra and its score must be present; a missing one fails on the following
        // lines with a null pointer.
        player = (Player) intent.getSerializableExtra("player");
        tvPlayName.setText(player.getName());
        // Appending an empty string turns the average into text.
        tvScore.setText(player.getPlayerScore().getAvgScore() + "");
        // The image is cropped to a circle and faded in over 1000 ms; a failed load shows the
        // sample head instead.
        Glide.with(this).load(player.getHeadImg())
                .bitmapTransform(new CropCircleTransformation(this)).crossFade(1000)
                .error(R.mipmap.head_sample).into(imageHead);
        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar bar, float rating) {
                subScore.playNumber(bar.getRating());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds the content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rating_score);
        ButterKnife.bind(this);
        gestureDetector = new GestureDetector(this, this);
        bindPlayer();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.i("GestureView", "GestureView-->onDown()");
        // Returning true for the down event makes onTouchEvent report it as handled.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i("GestureView", "GestureView-->onShowPress()");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i("GestureView", "GestureView-->onSingleTapUp()");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i("GestureView", "GestureView-->onScroll()");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.i("GestureView", "GestureView-->onLongPress()");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i("GestureView", "GestureView-->onFling()");
        Log.i("GestureView", "S(" + e1.getX() + ", " + e1.getY() + ") -->E(" + e2.getX() + ", " + e2.getY() + ")");
        Log.i("GestureView", "velocityX: " + velocityX + " ,velocityY: " + velocityY);
        // The distances are start minus end, so a positive x means a move to the left and a
        // positive y a move upward. n is positive when the move is more sideways than vertical.
        float x = e1.getX() - e2.getX();
        float y = e1.getY() - e2.getY();
        float n = Math.abs(x) - Math.abs(y);
        //right to left
        if (x > 100 && n > 0 && Math.abs(velocityX) > 0) {
            //暂不支持左右滑动
        }
        //left to right
        else if (x < -100 && n > 0 && Math.abs(velocityX) > 0) {
            //暂不支持左右滑动
        }//down to up
        else if (y > 100 && n < 0 && Math.abs(velocityY) > 0) {
            // Example: a start at (200, 900) and an end at (230, 600) give x = -30, y = 300 and n
            // = 30 - 300 = -270. With any vertical speed, this branch closes the screen.
            finishWithScore();
        }//up to down
        else if (y < -100 && n < 0 && Math.abs(velocityY) > 0) {
            //暂不支持下拉手势
        }
        else {
            Log.i("GestureView", "Fling loss");
        }
        return true;
    }

    private void finishWithScore() {
        Intent intent = new Intent();
        // The rating goes back as a float under score with RESULT_OK, for the screen that started
        // this one for a result.
        intent.putExtra("score", ratingBar.getRating());
        setResult(RESULT_OK, intent);
        finish();
        // Called after finish, this sets no enter animation for the screen below and a slide up
        // for this one.
        overridePendingTransition(0, R.anim.push_up_out);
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
