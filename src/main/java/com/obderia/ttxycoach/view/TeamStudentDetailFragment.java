/*
 * Lists a team's students in a vertical list and cycles each student's chip reading on a timer.
 * After the view is built, loadStudents shows the StudentDataSource's cached rows, or else fetches
 * the team's students by id and stores a non-empty result back in the source. Rows go into the
 * list given to TeamStudentDetailAdapter, and a Timer advances every student's chip index and
 * refreshes the list on the UI thread. The timer is started by a data load or onStart and stopped
 * by onStop and onDestroy, with timerIdle blocking a second schedule.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.TeamStudentDetailAdapter;
import com.obderia.ttxycoach.model.SchoolStudent;
import com.obderia.ttxycoach.pojo.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamStudentDetailFragment extends Fragment {
    /**
     * Gives this fragment the cached students and team id; TeamStudentListActivity implements it
     * and keeps a list stored through setStudents for reuse.
     */
    interface StudentDataSource{
        void setStudents(ArrayList<SchoolStudent> students);
        ArrayList<SchoolStudent> getStudents();
        int getTeamId();
    }
    private Context context;
    private ListView listView;
    private TeamStudentDetailAdapter adapter;
    private ArrayList<SchoolStudent> students ;
    private StudentDataSource studentListProvider;


    /**
     * Milliseconds between chip updates after the initial 3000 ms delay.
     */
    private int refreshInterval = 5000;
    /**
     * False while a task is scheduled; checked by startUpdateChipTimer and reset by
     * stopUpdateChipTimer.
     */
    private boolean timerIdle = true;
    private Timer refreshTimer;
    private TimerTask refreshTask;

    /**
     * Counts timer runs and keeps its value across stop and restart, so the cycle continues where
     * it stopped.
     */
    private int chipIndex;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter is cast to TeamStudentDetailAdapter to get a typed SchoolStudent for the
            // tapped row.
            TeamStudentDetailAdapter adapter = (TeamStudentDetailAdapter) parent.getAdapter();
            SchoolStudent clickedStudent = adapter.getItem(position);
            // Rows with no chip details do nothing on tap.
            if(clickedStudent == null || clickedStudent.getChipDetails() == null || clickedStudent.getChipDetails().size() <= 0) return;
            openStudentDetail( clickedStudent);
        }
    };

    public void setStudentListProvider(StudentDataSource provider){
        this.studentListProvider = provider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_student_detail,container,false);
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
        // initViews has to come first, since loadStudents fills the list and adapter it sets up.
        initViews(view);
        loadStudents();
    }

    private void loadStudents() {
        // Non-empty cached rows are shown without a request; each getStudents call on the activity
        // also sets every student's chip index back to 0.
        if(studentListProvider != null && studentListProvider.getStudents() != null && studentListProvider.getStudents().size() > 0) {
            showStudents(studentListProvider.getStudents());
            startUpdateChipTimer();
            Log.i("TeamStudentDetail", "getRemoteData() get saved student list");
        }
        else{
            // Without cached rows, the team's students are requested in the background by the
            // source's team id, and the result is handled later in the callback.
            ApiClient.getService().listStudentsByTeam(studentListProvider.getTeamId()).enqueue(new Callback<ResponseInfo<List<SchoolStudent>>>() {
                @Override
                public void onResponse(Call<ResponseInfo<List<SchoolStudent>>> call, Response<ResponseInfo<List<SchoolStudent>>> response) {
                    // 已离开界面：不提示，也不再启动定时器
                    if (!isAdded()) return;
                    ResponseInfo<List<SchoolStudent>> studentsInfo = response.body();

                    // A missing body shows a toast and leaves the empty view unchanged.
                    if (studentsInfo == null) {
                        Toast.makeText(getActivity(), "数据返回为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A null result is ignored; any non-null result is shown and starts the timer,
                    // but only a non-empty list is handed to the source.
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
        listView = (ListView) view.findViewById(R.id.list_team_student_detail);
        listView.setEmptyView( view.findViewById(android.R.id.empty));
        //初始加载显示加载动画，不显示空
        showOrHideEmptyView(true,false);

        // Each view creation starts from an empty list, so rows are never carried over from an
        // earlier view.
        students = new ArrayList<SchoolStudent>();

        adapter = new TeamStudentDetailAdapter(context,students);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

    }


    private void openStudentDetail(SchoolStudent student) {
        // Opens TeamPlayerStatisticsActivity with the tapped student and the full list as
        // Serializable extras.
        Intent intent = new Intent(context,TeamPlayerStatisticsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("clicked_student_info",student);
        intent.putExtra("all_student_list",students);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    private void showStudents(List<SchoolStudent> students){
        // Appends the rows and hides both loading image and empty text; a null or empty list shows
        // the empty text instead.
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
        // Loading and empty text together is refused, and the views keep their current state.
        if(loading && showEmpty){
            Log.w("TeamStudentDetail", "showOrHideEmptyView() cannot show loading image and empty text at the same time");
            return;
        }
        // The list shows this empty view only while the adapter has no rows, so these children
        // matter only before students arrive.
        if(listView != null && listView.getEmptyView() != null){
            View emptyview = listView.getEmptyView();
            ImageView loadingImg = (ImageView) emptyview.findViewById(R.id.img_loading);
            TextView emptyText = (TextView) emptyview.findViewById(R.id.txt_empty);
            // The drawable is expected to be an AnimationDrawable, started only when loading is
            // true and stopped in every other case.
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

            // showEmpty alone decides the text, so (false, false) hides both the image and the
            // text.
            if(showEmpty)
                emptyText.setVisibility(View.VISIBLE);
            else
                emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the Timer thread. chipIndex counts the ticks, and each student with chip
     * details gets it modulo its own detail count, so every student cycles through its readings.
     * For example, with counts 1 and 3, tick one sets 0 and 1.
     */
    private void updateChipInfo() {
        // Example: on tick 5 a student with 2 details gets 5 % 2 = 1, and a student without
        // details keeps 5.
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
        // notifyDataSetChanged must run on the UI thread, so it is posted; a detached fragment has
        // no activity and skips the refresh.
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
        // An active schedule makes this a no-op, so repeated starts keep a single task.
        if(!timerIdle) return;
        // Cancelled Timer and TimerTask objects cannot be reused, so both are rebuilt whenever
        // stopUpdateChipTimer has nulled them.
        if(refreshTimer == null) refreshTimer = new Timer();
        if(refreshTask == null){
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    Log.i("TeamStudentDetail", "startUpdateChipTimer() timer execute");
                    updateChipInfo();
                }
            };
        }

        if(refreshTimer != null) {
            // The task first runs after 3000 ms and then every refreshInterval, 5000 ms, on the
            // Timer thread.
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
        // Lets the next data load or onStart schedule the timer again.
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
