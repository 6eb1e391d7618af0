/*
 * Shows a list of school grades fetched from the server. Once the view exists, setupListView
 * builds the list, its backing list and adapter, and starts the loading animation in the list's
 * empty view. fetchRemoteData then sends an asynchronous request, and appendGrades adds whatever
 * comes back. toggleEmptyView is the one place that sets the empty view to the loading image, the
 * empty text or neither, and both appendGrades and the request callbacks go through it.
 */
package com.obderia.ttxycoach.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obderia.ttxycoach.MyApplication;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.adapter.SchoolGradeAdapter;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.model.SchoolGrade;
import com.obderia.ttxycoach.pojo.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AIClassTeamFragment extends Fragment {

    /**
     * Declares no methods; the host activity implements it and passes itself in through
     * setCallback.
     */
    public interface ClassTeamCallback {

    }

    private ListView listView;
    /**
     * Same list instance the adapter was built with. It is created in setupListView, so
     * appendGrades can only run after the view is created.
     */
    private ArrayList<SchoolGrade> grades;
    private SchoolGradeAdapter adapter;

    private Context context;
    ClassTeamCallback callback;

    public void setCallback(ClassTeamCallback callback) {
        this.callback = callback;
    }

    public AIClassTeamFragment() {}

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
        return inflater.inflate(R.layout.fragment_class_team, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toggleEmptyView(false, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, because the response handler touches grades, adapter and
        // listView, which are null until then.
        fetchRemoteData();
    }

    private void initViews(View view) {
        setupListView(view);
    }

    /**
     * Appends the new rows, refreshes the adapter and scrolls to the last row: with 3 rows shown
     * and 2 new ones, getCount() is 5 and the selection goes to index 4. Null or empty data hides
     * the loading image and shows the empty text instead.
     */
    private void appendGrades(List<SchoolGrade> data) {
        if (data != null && data.size() > 0) {
            Log.i("AIClassTeamFragment", "new add data size=" + data.size());
            grades.addAll(data);
            adapter.notifyDataSetChanged();
            adapter.setItems(data);
            listView.setSelection(adapter.getCount() - 1);
            if (listView.getEmptyView() != null) toggleEmptyView(false, false);
        } else {
            if (listView.getEmptyView() != null) toggleEmptyView(false, true);
        }
    }

    private void fetchRemoteData() {
        // A failure is logged and shows the empty text in place of loading.
        Call<ResponseInfo<List<SchoolGrade>>> call = ApiClient.getService().listSchoolGrades(MyApplication.merchantId, 0);
        call.enqueue(new Callback<ResponseInfo<List<SchoolGrade>>>() {

            @Override
            public void onFailure(Call<ResponseInfo<List<SchoolGrade>>> call, Throwable t) {
                Log.e("AIClassTeamFragment", "getRemoteData() error=" + t.getMessage());
                toggleEmptyView(false, true);
            }

            @Override
            public void onResponse(Call<ResponseInfo<List<SchoolGrade>>> call, Response<ResponseInfo<List<SchoolGrade>>> response) {
                // Drops the reply if the fragment is no longer attached, since the Toast below
                // needs getActivity().
                if (!isAdded()) return;
                ResponseInfo<List<SchoolGrade>> incomeInfo = response.body();
                // A body whose result is null changes nothing on screen.
                if (incomeInfo != null) {
                    if (incomeInfo.getResult() != null) {
                        List<SchoolGrade> grades = incomeInfo.getResult();
                        appendGrades(grades);
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful HTTP replies; only a toast is
                    // shown, and the empty view keeps its current state.
                    Toast.makeText(getActivity(), "数据返回为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rejects the both-true case with a warning and makes no change. Otherwise the image is
     * visible and animating only when isLoading is true and a drawable exists, and the text is
     * visible exactly when isEmpty is true. For example, (false, true) hides and stops the image
     * and shows the text. Does nothing before setupListView has run.
     */
    private void toggleEmptyView(boolean isLoading, boolean isEmpty) {
        if (isLoading && isEmpty) {
            Log.w("AIClassTeamFragment", "showOrHideEmptyView() cannot show loading image and empty text at the same time");
            return;
        }
        if (listView != null && listView.getEmptyView() != null) {
            View empty = listView.getEmptyView();

            ImageView loadingImg = (ImageView) empty.findViewById(R.id.img_loading);
            TextView emptyTxt = (TextView) empty.findViewById(R.id.txt_empty);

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

    /**
     * The empty view must be set before toggleEmptyView is called, because toggleEmptyView does
     * nothing while getEmptyView() is null.
     */
    private void setupListView(View layout) {
        grades = new ArrayList<>();

        listView = (ListView) layout.findViewById(android.R.id.list);
        listView.setEmptyView(layout.findViewById(android.R.id.empty));
        toggleEmptyView(true, false);

        adapter = new SchoolGradeAdapter(context, grades);
        listView.setAdapter(adapter);
    }
}
