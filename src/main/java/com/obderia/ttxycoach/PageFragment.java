/*
 * Shows one category's teaching-plan courses as a list that grows one page at a time. The category
 * ids come from the argument bundle built by newInstance and are read in onCreateView, which also
 * binds lvPage. onActivityCreated then sets up the adapter, callback and click handling and
 * fetches the first page. Every page request goes through loadCourses, whose response handler
 * appends to the shared courseList, advances pageIndex, and sets allLoaded to stop further
 * requests.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.TeachingPlanCourseAdapter;
import com.obderia.ttxycoach.custom.CustomerListView;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.obderia.ttxycoach.pojo.TeachingPlanCourse;
import com.obderia.ttxycoach.pojo.TeachingPlanCourseList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageFragment extends Fragment implements CustomerListView.Callback {
    private int parentClassifyId;
    private int classifyId;

    @Bind(R.id.list_team) CustomerListView lvPage;

    /**
     * Counts the pages already received, so it is also the index of the next page to request; it
     * only advances on a response whose code is "0".
     */
    private Integer pageIndex = 0;
    private Integer pageSize = 10;
    /**
     * Becomes true once a page arrives with no list or fewer than pageSize items; endToastShown
     * makes the end notice appear only once.
     */
    private boolean allLoaded = false;
    private boolean endToastShown = false;
    private List<TeachingPlanCourse> courseList;

    private TeachingPlanCourseAdapter adapter;

    public static PageFragment newInstance(int parentClassifyId, int classifyId) {
        Bundle data = new Bundle();
        data.putInt("parent_classify_id", parentClassifyId);
        data.putInt("classify_id", classifyId);

        PageFragment pageFragment = new PageFragment();
        pageFragment.setArguments(data);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments both ids stay 0 and are sent as 0 in every request.
        Bundle args = getArguments();
        if(args != null) {
            parentClassifyId = args.getInt("parent_classify_id");
            classifyId = args.getInt("classify_id");
        }

        View view = inflater.inflate(R.layout.page_fragment, container, false);
        ButterKnife.bind(this, view);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is the list that each successful response appends to. It is passed to the adapter
        // here and after every page, and to the detail screen on click.
        courseList = new ArrayList<>();
        adapter = new TeachingPlanCourseAdapter(getContext(), courseList);
        lvPage.setAdapter(adapter);

        lvPage.setCallback(this);

        // Sends the whole loaded list, wrapped in a serializable holder, together with the tapped
        // position rather than a single course.
        lvPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(PageFragment.this.getActivity(), CourseDetail.class);
                TeachingPlanCourseList courses = new TeachingPlanCourseList();
                courses.setList(courseList);
                Bundle data = new Bundle();
                data.putSerializable("course_list", courses);
                data.putInt("course_position", position);
                intent.putExtras(data);
                startActivity(intent);
            }
        });

        loadCourses();
    }

    /**
     * Left empty, so this callback triggers no request; only loadData fetches pages.
     */
    @Override
    public void downData() {
    }

    @Override
    public void loadData() {
        loadCourses();
    }

    /**
     * Requests page pageIndex. Once allLoaded is set after at least one page, it only hides the
     * footer and returns. With 23 courses, pages of 10, 10 and 3 arrive, and the 3-item page sets
     * allLoaded. With exactly 20 courses, a third, empty page is needed to set it.
     */
    private void loadCourses() {
        if(pageIndex > 0 && allLoaded) {
            lvPage.hideFootView();
            if(!endToastShown) {
                Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_SHORT).show();
                endToastShown = true;
            }
            return;
        }

        ApiClient.getService()
                .listTeachingPlanCourses(null,
                        parentClassifyId, classifyId, MyApplication.managerId, pageIndex, pageSize)
                .enqueue(new Callback<ResponseInfo<List<TeachingPlanCourse>>>() {
                    @Override
                    public void onResponse(Call<ResponseInfo<List<TeachingPlanCourse>>> call,
                                           Response<ResponseInfo<List<TeachingPlanCourse>>> response) {

                        ResponseInfo<List<TeachingPlanCourse>> info = response.body();
                        // A missing body leaves pageIndex and the flags unchanged, so the next
                        // loadData asks for the same page.
                        if(null == info) {
                            Toast.makeText(getContext(), "数据出错", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(info.getRespCode().equals("0")) {
                            if(pageIndex == 0) {
                                courseList.clear();//只有第一页接到数据时才清空
                            }
                            List<TeachingPlanCourse> courses = info.getResult();
                            pageIndex++;
                            if(courses != null && courses.size() > 0) {
                                courseList.addAll(courses);
                                lvPage.showFootView();
                                lvPage.showLoadingBar();
                            }

                            // A short or missing page means there is nothing further to request,
                            // so the footer shown just above is hidden again.
                            if(null == courses || (null !=courses && courses.size() < pageSize)) {
                                allLoaded = true;
                                lvPage.hideFootView();
                            }

                            adapter.setCourses(courseList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-zero code also leaves pageIndex unchanged.
                            Toast.makeText(getContext(), info.getRespDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseInfo<List<TeachingPlanCourse>>> call, Throwable t) {
                        // pageIndex is untouched, so the next loadData retries the same page.
                        Toast.makeText(getActivity(), "获取数据失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
