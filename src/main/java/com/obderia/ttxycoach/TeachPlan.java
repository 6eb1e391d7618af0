/*
 * Lists teaching plan categories and opens the course list for the one tapped. onCreate creates an
 * adapter over classifyList. loadClassifyPage then requests pages from the API one after another,
 * starting at page 0, and adds each page to the list and refreshes the adapter. pageNumber,
 * pageSize and reachedEnd are shared by these chained requests. Tapping a row sends that
 * category's id and title to CourseList, and the toolbar's right text opens CourseFavorite.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.TeachingPlanClassifyAdapter;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.obderia.ttxycoach.pojo.TeachingPlanClassify;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeachPlan extends BaseActivity {

    @Bind(R.id.plan_list)
    ListView listView;

    /**
     * The adapter is built on this same list, and row clicks index into it, so a list position
     * matches an adapter row.
     */
    private List<TeachingPlanClassify> classifyList;
    private TeachingPlanClassifyAdapter planAdapter;

    /**
     * The 0-based page to request next; it goes up only after a response with respCode "0".
     */
    private Integer pageNumber = 0;
    /**
     * A page with fewer than this many results ends loading. With 23 categories, pages 0, 1 and 2
     * return 10, 10 and 3 results, the third page sets reachedEnd, and pageNumber ends at 3.
     */
    private Integer pageSize = 10;
    private boolean reachedEnd = false;

    private void setupListView() {
        initBackButton();
        setRightTextColor("#5086CF");
        classifyList = new ArrayList<TeachingPlanClassify>();
        // The adapter keeps a reference to classifyList, so additions to that list show after
        // notifyDataSetChanged.
        planAdapter = new TeachingPlanClassifyAdapter(this, classifyList);
        listView.setAdapter(planAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeachPlan.this, CourseList.class);
                // The row position indexes classifyList directly, so the list and the adapter must
                // stay in step.
                intent.putExtra("parent_class_id", classifyList.get(position).getTeachingPlanClassifyId());
                intent.putExtra("parent_class_name", classifyList.get(position).getTitle());
                startActivity(intent);
            }
        });

    }

    private void loadClassifyPage() {
        // No further requests once the last page has been loaded
        if (pageNumber > 0 && reachedEnd) {
            return;
        }
        ApiClient.getService()
                .listTeachingPlanClassifies(null, 1, null, pageNumber, pageSize)
                .enqueue(new Callback<ResponseInfo<List<TeachingPlanClassify>>>() {
                    @Override
                    public void onFailure(Call<ResponseInfo<List<TeachingPlanClassify>>> call,
                            Throwable t) {
                        // A failure ends the chain: pageNumber is unchanged and no retry is made.
                        Toast.makeText(TeachPlan.this, "获取数据失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<ResponseInfo<List<TeachingPlanClassify>>> call,
                            Response<ResponseInfo<List<TeachingPlanClassify>>> response) {
                        ResponseInfo<List<TeachingPlanClassify>> respInfo = response.body();
                        // A null body, for example from an unsuccessful HTTP response, also ends
                        // the chain.
                        if (respInfo == null) {
                            Toast.makeText(TeachPlan.this, "数据出错", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (respInfo.getRespCode().equals("0")) {
                            // The list is cleared only when page 0 arrives, so a load that starts
                            // again from page 0 replaces the rows instead of adding to them.
                            if (pageNumber ==  0) {
                                classifyList.clear();
                            }
                            List<TeachingPlanClassify> result = respInfo.getResult();
                            // Incremented before the size check, so once page 0 has been handled
                            // the next request asks for page 1.
                            pageNumber++;
                            if (result != null && result.size() > 0) {
                                classifyList.addAll(result);
                            }
                            // A short page means there is nothing more to load
                            if (result == null || (result != null && result.size() < pageSize)) {
                                reachedEnd = true;
                            }
                            // The adapter is given the same list again, and the refresh below
                            // redraws the rows.
                            planAdapter.setClassifies(classifyList);
                            planAdapter.notifyDataSetChanged();
                            // A full page may be followed by more: the next one is asked for.
                            if (!reachedEnd) {
                                // Each page's request is sent from inside the previous page's
                                // callback, so pages load one at a time and in order.
                                loadClassifyPage();
                            }
                        } else {
                            // Any respCode other than "0" shows the server's description and ends
                            // the chain without advancing pageNumber.
                            Toast.makeText(TeachPlan.this, respInfo.getRespDesc(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_plan);
        ButterKnife.bind(this);
        setupListView();
        // The first page is requested here; each full page then asks for the next one.
        loadClassifyPage();
    }

    @OnClick(R.id.toolbar_right_tv)
    public void rightTextClickEvent() {
        Intent intent = new Intent(this, CourseFavorite.class);
        startActivity(intent);
    }

}
