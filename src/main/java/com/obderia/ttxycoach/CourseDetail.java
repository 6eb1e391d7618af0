/*
 * Shows one teaching course at a time from a list passed in the starting intent, and lets the user
 * step to its neighbours and toggle whether it is a favourite. currentPosition indexes courseList,
 * and currentCourse is the entry at that index. Each navigation step moves the index, clamps it to
 * the list's ends and redraws through showCourse. The favourite toggle updates the icon and the
 * course's collectSign locally, then asks the server to add or remove the course under
 * MyApplication.managerId and reports the reply in a toast.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.obderia.ttxycoach.pojo.TeachingPlanCourse;
import com.obderia.ttxycoach.pojo.TeachingPlanCourseList;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseDetail extends BaseActivity {

    @Bind(R.id.course_image)
    GifImageView courImage;
    @Bind(R.id.course_title)
    TextView courseTitle;
    @Bind(R.id.course_time)
    TextView courseTime;
    @Bind(R.id.favorite_select)
    ImageView favoriteSelect;
    @Bind(R.id.course_content)
    TextView courseContent;
    @Bind(R.id.before_course)
    TextView beforeTitle;
    @Bind(R.id.next_course)
    TextView nextTitle;

    /**
     * Courses from the intent's course_list extra; courseCount caches its size for the last-index
     * check in showCourse.
     */
    private List<TeachingPlanCourse> courseList;
    private int courseCount;
    private int currentPosition;
    private TeachingPlanCourse currentCourse;

    /**
     * 取消收藏
     */
    private void cancelFavorite(Integer courseId) {
        ApiClient.getService().deleteCollectedCourse(
                MyApplication.managerId, courseId
        ).enqueue(new Callback<ResponseInfo<String>>() {

            @Override
            public void onFailure(Call<ResponseInfo<String>> call , Throwable t) {
                Toast.makeText(CourseDetail.this, "获取数据失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseInfo<String>> call , Response<ResponseInfo<String>> response) {

                ResponseInfo<String> respInfo = response.body();

                // A response code of "0" means success; otherwise the server's description is
                // shown. A missing body, which Retrofit gives for a non-2xx reply, gets a generic
                // error.
                if(respInfo != null) {
                    if(respInfo.getRespCode().equals("0"))
                        Toast.makeText(CourseDetail.this, "移除收藏成功", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(CourseDetail.this, respInfo.getRespDesc(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(CourseDetail.this, "服务器返回错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收藏课程
     */
    private void addFavorite(Integer courseId) {
        ApiClient.getService().addCollectedCourse(
                MyApplication.managerId, courseId).enqueue(new Callback<ResponseInfo<String>>() {

            @Override
            public void onFailure(Call<ResponseInfo<String>> call , Throwable t) {
                Toast.makeText(CourseDetail.this, "获取数据失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ResponseInfo<String>> call , Response<ResponseInfo<String>> response) {
                ResponseInfo<String> respInfo = response.body();

                if(respInfo != null) {
                    // Handles the reply the same way as cancelFavorite.
                    if(respInfo.getRespCode().equals("0"))
                        Toast.makeText(CourseDetail.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(CourseDetail.this, respInfo.getRespDesc(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(CourseDetail.this, "服务器返回错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        initBackButton();
        Intent intent = getIntent();
        // Expects a TeachingPlanCourseList under course_list. course_position defaults to 0, the
        // first course, and must be a valid index into the list.
        courseList = ((TeachingPlanCourseList)intent.getSerializableExtra("course_list")).getList();
        courseCount = courseList.size();
        currentPosition = intent.getIntExtra("course_position", 0);
        currentCourse = courseList.get(currentPosition);

        setupImageSize();

        showCourse();
    }

    private void setupImageSize() {
        WindowManager wm = this.getWindowManager();

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Both minimum sides use the screen width, giving a square area, for example at least 1080
        // by 1080 on a 1080-pixel-wide screen.
        courImage.setMinimumWidth(width);
        courImage.setMinimumHeight(width);
    }

    private void showCourse() {

        // A path counts as a GIF when "gif" appears after its first character; for example,
        // "a/b.gif" gives index 4. A match at index 0, or no match, loads the path as a still
        // image. Both branches cache the source on disk and cross-fade over 1000 ms.
        if(currentCourse.getGifPath().indexOf("gif")>0) {
            Glide.with(this)
                    .load(currentCourse.getGifPath())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade(1000)
                    .into(courImage);
        } else {
            Glide.with(this)
                    .load(currentCourse.getGifPath())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade(1000)
                    .into(courImage);
        }
        courseTitle.setText(currentCourse.getTitle());
        courseTime.setText(currentCourse.getElapsedTime() + "分钟");
        courseContent.setText(Html.fromHtml(currentCourse.getContext()));

        // Neighbour titles are blank at the ends of the list: with 5 courses, the previous title
        // is blank at position 0 and the next title is blank at position 4.
        beforeTitle.setText(currentPosition==0?"":courseList.get(currentPosition-1).getTitle());
        nextTitle.setText(currentPosition==courseCount-1?"":courseList.get(currentPosition+1).getTitle());

        // A collectSign of 0 means the course is not a favourite.
        if(currentCourse.getCollectSign().equals(0))
            favoriteSelect.setImageResource(R.mipmap.heart_blank);
        else
            favoriteSelect.setImageResource(R.mipmap.heart_red);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail);
        ButterKnife.bind(this);
        initData();
    }

    @OnClick(R.id.favorite_select)
    public void checkFavoriteSelect() {
        // The icon and collectSign flip at once, before the server replies, so the next tap sends
        // the opposite request.
        if(currentCourse.getCollectSign().equals(0)) {
            favoriteSelect.setImageResource(R.mipmap.heart_red);
            addFavorite(currentCourse.getTeachingPlanCourseId());
            currentCourse.setCollectSign(1);
        } else {
            favoriteSelect.setImageResource(R.mipmap.heart_blank);
            cancelFavorite(currentCourse.getTeachingPlanCourseId());
            currentCourse.setCollectSign(0);
        }
    }

    @OnClick(R.id.before_layout)
    public void setBeforeCourse() {

        // At the first course the index is clamped back to 0, so a tap just redraws the same
        // course.
        currentPosition--;
        if(currentPosition<0)
            currentPosition = 0;

        currentCourse = courseList.get(currentPosition);
        showCourse();
    }

    @OnClick(R.id.next_layout)
    public void setNextCourse() {

        // Past the last index the step is undone: with 5 courses, position 4 becomes 5 and then 4
        // again.
        currentPosition++;
        if(currentPosition == courseList.size())
            currentPosition--;

        currentCourse = courseList.get(currentPosition);
        showCourse();
    }

}
