/*
 * Shows a team's students in a grid and cycles each student's chip reading on a timer. When the
 * view is created, loadStudents uses the StudentDataSource's list if it holds rows; otherwise it
 * requests the team's students by id and hands a non-empty result back to the source for reuse.
 * Rows are appended to the list given to the adapter, and a Timer then advances every student's
 * chip index and refreshes the grid on the UI thread. The timer starts once data arrives or in
 * onStart and stops in onStop and onDestroy, with timerIdle keeping it from being scheduled twice.
 */
package com.obderia.ttxycoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.TeamStudentBriefAdapter;
import com.obderia.ttxycoach.model.SchoolStudent;
import com.obderia.ttxycoach.pojo.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 球队中学生简介列表页面
 */

public class TeamStudentBriefFragment extends Fragment{

    /**
     * Supplies the cached student list and the team id; the host activity implements it, and a
     * fetched list is pushed back through setStudents so a later load can skip the request.
     */
    interface StudentDataSource{
        void setStudents(ArrayList<SchoolStudent> students);
        ArrayList<SchoolStudent> getStudents();
        int getTeamId();
    }

    private Context context;
    private GridView gridView;
    private TeamStudentBriefAdapter adapter;
    private StudentDataSource studentListProvider;

    private List<SchoolStudent> students ;

    /**
     * Period in milliseconds between chip updates; the first update runs 3000 ms after scheduling.
     */
    private int refreshInterval = 5000;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * True while no task is scheduled; startUpdateChipTimer returns early when it is false, and
     * stopUpdateChipTimer sets it back.
     */
    private boolean timerIdle = true;
    /**
     * Tick counter raised by every timer run; stopping the timer does not reset it, so cycling
     * resumes from the same count.
     */
    private int  chipIndex;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SchoolStudent clickedStudent = (SchoolStudent) parent.getAdapter().getItem(position);
            // Students without chip details are ignored, so only rows with readings open the
            // statistics screen.
            if(clickedStudent == null || clickedStudent.getChipDetails() == null || clickedStudent.getChipDetails().size() <= 0) return;
            openStudentDetail( clickedStudent);
        }
    };

    public void setStudentListProvider(StudentDataSource provider){
        this.studentListProvider = provider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_student_brief,container,false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // 界面重建后系统恢复的片段没有设置数据来源，取宿主 activity
        if (studentListProvider == null && context instanceof StudentDataSource) {
            studentListProvider = (StudentDataSource) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before loadStudents, because showStudents appends to the list and
        // notifies the adapter that initViews creates.
        initViews(view);
        loadStudents();
    }

    private void loadStudents() {
        // Cached rows are shown without any request; with TeamStudentListActivity as the source,
        // each getStudents call here also resets every student's chip index to 0.
        if(studentListProvider != null && studentListProvider.getStudents() != null && studentListProvider.getStudents().size() > 0) {
            showStudents( studentListProvider.getStudents());
            startUpdateChipTimer();
            Log.i("TeamStudentBrief", "getRemoteData() get saved student list");
        }
        else{
            // With a missing or empty cache, the team's students are requested asynchronously by
            // the source's team id, and the callback arrives after onViewCreated has returned.
            ApiClient.getService().listStudentsByTeam(studentListProvider.getTeamId()).enqueue(new Callback<ResponseInfo<List<SchoolStudent>>>() {
                @Override
                public void onResponse(Call<ResponseInfo<List<SchoolStudent>>> call, Response<ResponseInfo<List<SchoolStudent>>> response) {
                    // 已离开界面：不提示，也不再启动定时器
                    if (!isAdded()) return;
                    ResponseInfo<List<SchoolStudent>> studentsInfo = response.body();

                    // A response without a body only shows a toast and leaves the empty view as it
                    // is.
                    if (studentsInfo == null) {
                        Toast.makeText(getActivity(), "数据返回为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A null result changes nothing; a non-null one, even an empty one, goes to
                    // showStudents and starts the timer, while only a non-empty list is stored in
                    // the source.
                    if (studentsInfo.getResult() != null) {
                        ArrayList<SchoolStudent> studentListFetched =  (ArrayList<SchoolStudent> ) studentsInfo.getResult();
                        showStudents( studentListFetched);
                        startUpdateChipTimer();
                        if(studentListProvider != null && studentListFetched != null && studentListFetched.size() > 0){
                            studentListProvider.setStudents(studentListFetched);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseInfo<List<SchoolStudent>>> call, Throwable t) {
                    // 请求失败时显示空提示，不再一直加载
                    showOrHideEmptyView(false, true);
                }
            });
        }
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gridveiw_team_student_brief);
        // The grid shows this empty view whenever its adapter has no rows, so the loading image
        // and empty text are only visible until students are added.
        gridView.setEmptyView( view.findViewById(android.R.id.empty));
        showOrHideEmptyView(true,false);

        // A fresh list is made for each view creation, so a recreated view does not keep rows from
        // an earlier one.
        students = new ArrayList<SchoolStudent>();

        adapter = new TeamStudentBriefAdapter(context,students);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(itemClickListener);
    }


    private void openStudentDetail(SchoolStudent student) {
        // The tapped student and the whole shown list travel as Serializable extras to
        // TeamPlayerStatisticsActivity.
        Intent intent = new Intent(context,TeamPlayerStatisticsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("clicked_student_info",student);
        intent.putExtra("all_student_list", (Serializable) students);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    private void showStudents(List<SchoolStudent> students){
        // Rows are appended, not replaced; a null or empty list instead swaps the loading image
        // for the empty text.
        if(students != null && students.size() > 0) {
            this.students.addAll(students);
            adapter.notifyDataSetChanged();
            showOrHideEmptyView(false, false);
        }
        else{
            showOrHideEmptyView(false, true);
        }
    }

    /**
     * 根据参数显示加载数据或者提示获取数据失败
      */
    private void showOrHideEmptyView(boolean loading,boolean showEmpty){
        // Both flags true is rejected and leaves the views unchanged, since the loading image and
        // the empty text are meant to be exclusive.
        if(loading && showEmpty){
            Log.w("TeamStudentBrief", "showOrHideEmptyView() cannot show loading image and empty text at the same time");
            return;
        }
        if(gridView != null && gridView.getEmptyView() != null){
            View emptyview = gridView.getEmptyView();
            ImageView loadingImg = (ImageView) emptyview.findViewById(R.id.img_loading);
            TextView emptyText = (TextView) emptyview.findViewById(R.id.txt_empty);
            // The loading image is expected to hold an AnimationDrawable; its animation runs only
            // while loading is true and is stopped otherwise.
            AnimationDrawable animDrawable = (AnimationDrawable) loadingImg.getDrawable();
            if(loading && animDrawable != null) {
                loadingImg.setVisibility(View.VISIBLE);
                if(!animDrawable.isRunning())
                    animDrawable.start();
            }
            else{
                loadingImg.setVisibility(View.GONE);
                if(animDrawable != null && animDrawable.isRunning())
                    animDrawable.stop();
            }

            // Text visibility follows showEmpty alone, so a call with (false, false) hides both
            // children.
            if(showEmpty)
                emptyText.setVisibility(View.VISIBLE);
            else
                emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the Timer thread. chipIndex counts the ticks; each student with chip details shows
     * the tick count modulo its own detail count. Example: with 1 and 3 details, the first tick
     * gives them 0 and 1.
     */
    private void updateChipInfo() {
        // Example: on the fourth tick a student with 3 details gets 4 % 3 = 1, while a student
        // with no details keeps the raw count 4.
        chipIndex++;
        for(int i=0;i<adapter.getCount();i++)
        {
            SchoolStudent student = adapter.getItem(i);
            if(student != null){
                student.setChipInfoIndex(chipIndex);
                if(student.getChipDetails() != null && student.getChipDetails().size() > 0) {
                    // 每个学生按自己的芯片数据条数循环
                    student.setChipInfoIndex(chipIndex % student.getChipDetails().size());
                }
            }
        }
        // The refresh is posted to the UI thread because this method runs on the Timer thread;
        // once the fragment is detached, getActivity returns null and nothing is posted.
        Activity activity = getActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void startUpdateChipTimer() {
        // Returns if a task is already scheduled, so a data load and onStart together do not
        // schedule twice.
        if(!timerIdle) return;
        // A cancelled Timer or TimerTask cannot be scheduled again, so stopUpdateChipTimer nulls
        // both and a restart builds new ones here.
        if(refreshTimer == null) refreshTimer = new Timer();
        if(refreshTask == null){
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    Log.i("TeamStudentBrief", "startUpdateChipTimer() timer execute");
                    updateChipInfo();
                }
            };
        }

        if(refreshTimer != null) {
            // First run after 3000 ms, then every refreshInterval (5000 ms), on the Timer's own
            // background thread.
            refreshTimer.schedule(refreshTask, 3 * 1000,refreshInterval);
            timerIdle = false;
        }
    }

    private void stopUpdateChipTimer(){
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if(refreshTask != null){
            refreshTask.cancel();
            refreshTask = null;
        }
        // Marks the timer idle so onStart or a later data load can start it again.
        timerIdle = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止后才到的数据启动的定时器也在这里停止
        stopUpdateChipTimer();
        //关闭加载动画
        showOrHideEmptyView(false, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the chip cycling that onStop ended, once rows are shown.
        if(adapter != null && adapter.getCount() > 0){
            startUpdateChipTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Chip cycling pauses while the fragment is not started.
        stopUpdateChipTimer();
    }
}
