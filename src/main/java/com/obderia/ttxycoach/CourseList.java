/*
 * Shows the child classifications of one parent class as swipeable pages, with a row of tappable
 * titles above them. onCreate reads the parent id and name from the starting Intent, then
 * loadClassifies asks the service for the children, and only a successful, non-empty result calls
 * setupViewPager. setupViewPager builds one PageFragment and then one title view per
 * classification in the same order, so fragments, titleViews and classifies share their indices.
 * The selected title is marked by disabling it, and both page swipes and title taps keep exactly
 * one title disabled.
 */
package com.obderia.ttxycoach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.adapter.MyPagerAdapter;
import com.obderia.ttxycoach.pojo.ResponseInfo;
import com.obderia.ttxycoach.pojo.TeachingPlanClassify;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseList extends FragmentActivity {

    private LinearLayout titleLayout;

    private ViewPager viewPager;

    private List<Fragment> fragments;

    private List<TextView> titleViews;
    private int parentClassId;
    private String parentClassName;

    private LayoutInflater inflater;

    /**
     * Filled from the server response and null until then; every setup method indexes into it.
     */
    List<TeachingPlanClassify> classifies;

    private void initData() {
        // Defaults to 0 when the extra is absent.
        parentClassId = getIntent().getIntExtra("parent_class_id", 0);
        parentClassName = getIntent().getStringExtra("parent_class_name");

        TextView title = (TextView)findViewById(R.id.toolbar_title_tv);
        title.setText(parentClassName);

        inflater = LayoutInflater.from(CourseList.this);
        findViews();

        // findViews must run first because the callback of this request fills titleLayout and
        // viewPager.
        loadClassifies();
    }

    private void setupViewPager() {
        createFragments();

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps every page alive instead of only the default neighbours, so switching pages does
        // not recreate fragments; for example, 5 classifications give a limit of 5.
        viewPager.setOffscreenPageLimit(classifies.size());
        // Titles are created after the adapter is set because createTitles moves the pager to page
        // 0.
        createTitles();
        bindTitleClicks();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-enables every title, then disables the one for the new page; the loop bound
                // fragments.size() equals titleViews.size() because both are built from
                // classifies.
                for (int j = 0; j < fragments.size(); j++) {
                    titleViews.get(j).setEnabled(true);
                }

                titleViews.get(position).setEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void findViews() {
        titleLayout = (LinearLayout)findViewById(R.id.ll_title);
        viewPager = (ViewPager)findViewById(R.id.vp);
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < classifies.size(); i++) {
            TeachingPlanClassify classify = classifies.get(i);
            // Each page gets the parent classification id and its own classification id.
            Fragment f = PageFragment.newInstance(classify.getParentClassifyId(), classify.getTeachingPlanClassifyId());
            fragments.add(f);
        }
    }

    private void createTitles() {
        titleViews = new ArrayList<>();

        for (int i = 0; i < classifies.size(); i++) {
            // Inflated with no parent, so the layout params on the item layout's root are not
            // applied when it is added to titleLayout.
            TextView title = (TextView)inflater.inflate(R.layout.item_page_title, null);
            title.setText(classifies.get(i).getTitle());
            titleLayout.addView(title);
            titleViews.add(title);
        }

        // Needs at least one classification; loadClassifies calls setup only for a non-empty list.
        titleViews.get(0).setEnabled(false);
        viewPager.setCurrentItem(0);
    }

    private void bindTitleClicks() {
        for (int i = 0; i < titleViews.size(); i++) {
            // The index is kept in the tag because the anonymous listener cannot capture the
            // changing loop variable.
            titleViews.get(i).setTag(i);
            titleViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                     for (int j = 0; j < titleViews.size(); j++) {
                        titleViews.get(j).setEnabled(true);
                     }

                    titleViews.get((Integer)view.getTag()).setEnabled(false);
                    viewPager.setCurrentItem((Integer)view.getTag());
                }
            });
        }
    }

    private void loadClassifies() {
        Call<ResponseInfo<List<TeachingPlanClassify>>> call = ApiClient.getService().listTeachingPlanClassifies(null, 1, parentClassId, 0, 20);
        call.enqueue(new Callback<ResponseInfo<List<TeachingPlanClassify>>>() {
            @Override
            public void onResponse(Call<ResponseInfo<List<TeachingPlanClassify>>> call, Response<ResponseInfo<List<TeachingPlanClassify>>> response) {
                ResponseInfo<List<TeachingPlanClassify>> responseInfo = response.body();
                if (responseInfo == null) {
                    Toast.makeText(CourseList.this, "数据出错", Toast.LENGTH_SHORT).show();
                } else {
                    // A respCode of "0" means success; an empty or null result shows a toast and
                    // leaves the pager unset.
                    if (responseInfo.getRespCode().equals("0")) {
                        classifies = responseInfo.getResult();
                        if (classifies == null || classifies.size() == 0)
                            Toast.makeText(CourseList.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        else {
                            setupViewPager();
                        }
                    } else {
                        Toast.makeText(CourseList.this, responseInfo.getRespDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseInfo<List<TeachingPlanClassify>>> call, Throwable t) {
                Toast.makeText(CourseList.this, "获取数据失败，请确认网络是否正常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ButterKnife.bind in onCreate connects this to the toolbar back button.
     */
    @OnClick(R.id.toolbar_left_btn)
    public void backEvent() { finish(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list);

        ButterKnife.bind(this);
        initData();
    }
}
