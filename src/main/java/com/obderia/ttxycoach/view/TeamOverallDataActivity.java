/*
 * Shows a list of students' overall figures for one team, with header rows and an empty view that
 * holds a loading animation or an empty message. onCreate sets up an adapter over an empty list
 * and reads the team name, id and an optional ready-made student list from the intent. It asks the
 * server for the team's students only when that list is still empty and the id is positive.
 * appendStudents is the one place that fills the list and switches the headers and the empty view.
 */
package com.obderia.ttxycoach.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obderia.ttxycoach.BaseActivity;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.TeamOverallAdapter;
import com.obderia.ttxycoach.model.SchoolStudent;
import com.obderia.ttxycoach.pojo.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 球队总体统计数据
 */

public class TeamOverallDataActivity extends BaseActivity{
    private LinearLayout dataTitleLayout;
    private LinearLayout topTitleLayout;
    private ListView listView;

    /**
     * Created empty in initViews and handed to studentAdapter; appendStudents adds to it in place.
     */
    private ArrayList<SchoolStudent> students;
    private TeamOverallAdapter studentAdapter;

    private String teamName;
    /**
     * Stays 0 unless the intent carries team_id, and 0 or less means no server request.
     */
    private int teamId;

    private void appendStudents(ArrayList<SchoolStudent> students) {
        // this.students is null only before initViews, so onCreate must run initViews before
        // readIntentExtras.
        if (students != null && students.size() > 0 && this.students != null) {
            this.students.addAll(students);

            studentAdapter.notifyDataSetChanged();
            dataTitleLayout.setVisibility(View.VISIBLE);
            topTitleLayout.setVisibility(View.VISIBLE);
            showOrHideEmptyView(false, false);
        } else {
            dataTitleLayout.setVisibility(View.GONE);
            topTitleLayout.setVisibility(View.GONE);
            showOrHideEmptyView(false, true);
        }
    }


    private void showOrHideEmptyView(boolean isShowLoading, boolean isShowEmptyText) {
        // The loading image and the empty text are exclusive, so asking for both changes nothing.
        if (isShowLoading && isShowEmptyText) {
            Log.w("TeamOverallDataActivity", "showOrHideEmptyView() cannot show loading image and empty text at the same time");
            return;
        }
        if (listView != null && listView.getEmptyView() != null) {
            View v = listView.getEmptyView();
            ImageView loadingImg = (ImageView) v.findViewById(R.id.img_loading);
            TextView emptyTxt = (TextView) v.findViewById(R.id.txt_empty);
            // The loading image's drawable must be an AnimationDrawable; a null drawable only
            // skips starting and stopping it.
            AnimationDrawable ad = (AnimationDrawable) loadingImg.getDrawable();
            if (isShowLoading && ad != null) {
                loadingImg.setVisibility(View.VISIBLE);
                if (!ad.isRunning()) {
                    ad.start();
                }
            } else {
                loadingImg.setVisibility(View.GONE);
                if (ad != null && ad.isRunning()) {
                    ad.stop();
                }
            }
            if (isShowEmptyText) {
                emptyTxt.setVisibility(View.VISIBLE);
            } else {
                emptyTxt.setVisibility(View.GONE);
            }
        }
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("team_name")) {
            teamName = intent.getStringExtra("team_name");
            setTitleText(teamName);

        }
        if (intent != null && intent.hasExtra("team_id")) {
            teamId = intent.getIntExtra("team_id", 0);
        }

        if (intent != null && intent.hasExtra("all_student_list")) {
            // A list passed in by the caller is shown directly, and loadTeamStudents then skips
            // the request unless that list was empty.
            appendStudents((ArrayList) getIntent().getSerializableExtra("all_student_list"));
            Log.i("TeamOverallDataActivity", "getRemoteData() get saved student list");
        }

    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_team_overall);
        listView.setEmptyView(findViewById(android.R.id.empty));

        // Starts in the loading state until a batch or a failure arrives.
        showOrHideEmptyView(true, false);


        topTitleLayout = (LinearLayout) findViewById(R.id.layout_top_title);
        dataTitleLayout = (LinearLayout) findViewById(R.id.layout_data_title);

        students = new ArrayList<>();
        studentAdapter = new TeamOverallAdapter(this, students);

        listView.setAdapter(studentAdapter);
    }


    private void loadTeamStudents() {
        // Requested only when nothing was shown from the intent and a positive team id is known.
        if ((students == null || students.size() <= 0) && teamId > 0) {
            Callback<ResponseInfo<List<SchoolStudent>>> callback = new Callback<ResponseInfo<List<SchoolStudent>>>() {
                @Override
                public void onResponse(Call<ResponseInfo<List<SchoolStudent>>> call, Response<ResponseInfo<List<SchoolStudent>>> response) {
                    ResponseInfo<List<SchoolStudent>> remoteMoreData = response.body();
                    if (remoteMoreData == null) {
                        Toast.makeText(TeamOverallDataActivity.this, "数据返回为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (remoteMoreData.getResult() != null) {
                        ArrayList<SchoolStudent> moreStudentList = (ArrayList) remoteMoreData.getResult();
                        // A null result leaves the view as it was.
                        appendStudents(moreStudentList);
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo<List<SchoolStudent>>> call, Throwable t) {
                    // 请求失败时显示空提示，不再一直加载
                    showOrHideEmptyView(false, true);
                }
            };
            ApiClient.getService().listStudentsByTeam(teamId).enqueue(callback);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_overall_data);
        initViews();
        initBackButton();
        // Must follow initViews, since appendStudents needs the list, adapter and header layouts.
        // loadTeamStudents comes after it so it can see a preloaded list.
        readIntentExtras();
        loadTeamStudents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading animation if it is still running.
        showOrHideEmptyView(false, false);
    }
}
