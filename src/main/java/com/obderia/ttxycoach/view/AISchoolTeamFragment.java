/*
 * Shows a list of school teams fetched from the server and opens a student list for a tapped team.
 * On view creation, initViews finds the list and starts the loading animation in its empty view.
 * setupAdapter builds the backing list, the adapter and the click listener, and fetchTeams sends
 * the asynchronous request whose result appendTeams adds. Only toggleEmptyView switches the empty
 * view between the loading image, the empty text or neither.
 */
package com.obderia.ttxycoach.view;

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

import com.obderia.ttxycoach.MyApplication;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.adapter.SchoolTeamAdapter;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.model.SchoolTeam;
import com.obderia.ttxycoach.pojo.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AISchoolTeamFragment extends Fragment {

    /**
     * Reads the tapped row from the list's own adapter, which setupAdapter sets to a
     * SchoolTeamAdapter, and hands its name and team id to openTeamStudents.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SchoolTeamAdapter adapter = (SchoolTeamAdapter) parent.getAdapter();
            String teamName = adapter.getItem(position).getName();
            int teamId = adapter.getItem(position).getTeamId();
            openTeamStudents(teamName, teamId);
        }
    };

    private Context context;
    private ListView listView;
    private SchoolTeamAdapter adapter;
    private List<SchoolTeam> teams;

    public interface SchoolTeamCallback {

    }

    /**
     * Set by the host activity through setCallback; the interface declares no methods.
     */
    SchoolTeamCallback callback;

    public void setCallback(SchoolTeamCallback callback) {
        this.callback = callback;
    }

    public AISchoolTeamFragment() {}

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_team, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toggleEmptyView(false, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupAdapter needs the listView that initViews finds, and the response
        // handler needs both.
        initViews(view);
        setupAdapter();
        fetchTeams();
    }

    private void setupAdapter() {
        teams = new ArrayList<>();
        adapter = new SchoolTeamAdapter(context, teams);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        toggleEmptyView(true, false);
    }

    /**
     * Starts the student list screen from the context stored in onAttach. The receiving screen
     * must read the same "team_name" and "team_id" keys.
     */
    private void openTeamStudents(String teamName, int teamID) {
        Intent intent = new Intent(context, TeamStudentListActivity.class);
        intent.putExtra("team_name", teamName);
        intent.putExtra("team_id", teamID);
        context.startActivity(intent);
    }

    /**
     * Adds the new teams, refreshes the adapter and scrolls to the last row; for example, 4 teams
     * gives selection index 3. Null or empty data shows the empty text in place of the loading
     * image.
     */
    private void appendTeams(List<SchoolTeam> data) {
        if (data != null && data.size() > 0) {
            teams.addAll(data);
            adapter.notifyDataSetChanged();
            adapter.setItems(data);
            listView.setSelection(adapter.getCount() - 1);
            if (listView.getEmptyView() != null) toggleEmptyView(false, false);
        } else {
            if (listView.getEmptyView() != null) toggleEmptyView(false, true);
        }
    }

    /**
     * Ignores a request to show the loading image and the empty text together, logging a warning.
     * Otherwise the image shows and animates only when isLoading is true and a drawable is
     * present, and the text shows exactly when isEmpty is true. Skips everything while listView or
     * its empty view is null.
     */
    private void toggleEmptyView(boolean isLoading, boolean isEmpty) {
        if (isLoading && isEmpty) {
            Log.w("AISchoolTeamFragment", "showOrHideEmptyView() cannot show loading image and empty text at the same time");
            return;
        }
        if (listView != null && listView.getEmptyView() != null) {
            View empty = listView.getEmptyView();

            ImageView loadingImg = (ImageView) empty.findViewById(R.id.img_loading);
            TextView emptyTxt = (TextView) empty.findViewById(R.id.txt_empty);

            // The image's drawable must be an AnimationDrawable or absent, or this cast throws.
            AnimationDrawable loadingDrawable = (AnimationDrawable) loadingImg.getDrawable();
            if (isLoading && loadingDrawable != null) {
                loadingImg.setVisibility(View.VISIBLE);
                if (!loadingDrawable.isRunning()) loadingDrawable.start();
            } else {
                loadingImg.setVisibility(View.GONE);
                if (loadingDrawable != null && loadingDrawable.isRunning()) loadingDrawable.stop();
            }

            if (isEmpty) emptyTxt.setVisibility(View.VISIBLE);
            else emptyTxt.setVisibility(View.GONE);
        }
    }

    private void fetchTeams() {
        // The reply arrives later through the callback; until then the loading image keeps
        // running.
        Call<ResponseInfo<List<SchoolTeam>>> call = ApiClient.getService().listSchoolTeams(MyApplication.merchantId, 1);
        call.enqueue(new Callback<ResponseInfo<List<SchoolTeam>>>() {

            @Override
            public void onFailure(Call<ResponseInfo<List<SchoolTeam>>> call, Throwable t) {
                // 请求失败时显示空提示，不再一直加载
                toggleEmptyView(false, true);
            }

            @Override
            public void onResponse(Call<ResponseInfo<List<SchoolTeam>>> call, Response<ResponseInfo<List<SchoolTeam>>> response) {
                // Ignores a reply that comes after the fragment was detached, since the Toast
                // below uses getActivity().
                if (!isAdded()) return;
                ResponseInfo<List<SchoolTeam>> incomeInfo = response.body();
                if (incomeInfo != null) {
                    if (incomeInfo.getResult() != null) {
                        List<SchoolTeam> school_team = incomeInfo.getResult();
                        appendTeams(school_team);
                    }
                } else {
                    // A null body, which Retrofit gives for unsuccessful replies, only raises a
                    // toast and leaves the empty view as it is.
                    Toast.makeText(getActivity(), "数据返回为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
