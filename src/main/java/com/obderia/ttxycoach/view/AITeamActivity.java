/*
 * Hosts two tabs over a lazy view pager, the first for class teams and the second for grade teams.
 * onCreate finds the views and builds both fragments and tab titles in matching index order.
 * setupPager then installs the pager adapter and, through reflection on each tab's internal view,
 * a click handler that switches pages without animation. The page change listener keeps the
 * selected tab in step with the pager in the other direction.
 */
package com.obderia.ttxycoach.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.obderia.ttxycoach.BaseActivity;
import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.adapter.TabFrgAdapter;
import com.obderia.ttxycoach.custom.LazyViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Implements both fragment callbacks so createFragments can pass this activity to each.
 */
public class AITeamActivity extends BaseActivity implements AIClassTeamFragment.ClassTeamCallback, AISchoolTeamFragment.SchoolTeamCallback {

    TabFrgAdapter pagerAdapter;
    private LazyViewPager viewPager;
    private TabLayout tabLayout;

    LazyViewPager.OnPageChangeListener pageChangeListener = new LazyViewPager.OnPageChangeListener() {

        // Page and tab indices line up because createFragments and createTabTitles add their
        // entries in the same order.
        @Override
        public void onPageSelected(int position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            tab.select();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While dragging, position is the leftmost visible page, so the highlighted tab follows
            // it.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            tab.select();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the tab index stored in setupPager: tapping the second tab gives 1,
            // selects tab 1 and jumps the pager straight to page 1.
            int position = (Integer) v.getTag();
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
            viewPager.setCurrentItem(position, false);
        }
    };

    /**
     * Needs the tabs to exist already, since the loop only walks the tabs that createTabTitles
     * added.
     */
    private void setupPager(ArrayList<Fragment> fragmentList, ArrayList<String> titleList) {
        pagerAdapter = new TabFrgAdapter(getSupportFragmentManager(), fragmentList, titleList);
        if (viewPager != null) viewPager.setAdapter(pagerAdapter);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                // Reach the tab's view so a tap switches the pager without animation
                Class<?> tabClass = tab.getClass();
                Field tabView;
                try {
                    // getDeclaredField searches only the Tab class itself. If it has no field
                    // named view, the exception is logged and that tab keeps its default tap
                    // behaviour.
                    tabView = tabClass.getDeclaredField("view");
                    if (tabView != null) {
                        tabView.setAccessible(true);
                        View view = (View) tabView.get(tab);

                        if (view != null) {
                            view.setTag(i);
                            view.setOnClickListener(tabClickListener);
                        }
                    }
                } catch (NoSuchFieldException e) {
                    Log.e("AITeamActivity", "NoSuchFieldException, message=" + e.getMessage());
                } catch (IllegalAccessException e) {
                    Log.e("AITeamActivity", "IllegalAccessException, message=" + e.getMessage());
                } catch (Exception e) {
                    Log.e("AITeamActivity", "Exception, message=" + e.getMessage());
                }
            }
        }
    }

    private void initViews() {
        initBackButton();

        tabLayout = (TabLayout) this.findViewById(R.id.ai_teams_home_tablayout);
        viewPager = (LazyViewPager) this.findViewById(R.id.ai_teams_viewpage);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Titles go at index 0 and 1, and a tab is added for each, but only when tabLayout has been
     * found.
     */
    private ArrayList<String> createTabTitles() {
        ArrayList<String> titleList = new ArrayList<String>();

        titleList.add(0, getString(R.string.class_team));
        titleList.add(1, getString(R.string.grade_team));

        if (tabLayout != null) {
            tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
            tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        }

        return titleList;
    }

    @SuppressLint("LongLogTag")
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        AIClassTeamFragment classTeamFragment = new AIClassTeamFragment();
        classTeamFragment.setCallback(this);
        AISchoolTeamFragment schoolTeamFragment = new AISchoolTeamFragment();
        schoolTeamFragment.setCallback(this);
        fragmentList.add(0, classTeamFragment);
        fragmentList.add(1, schoolTeamFragment);
        Log.i("AITeamActivity", "test log:getAnchorFragmentList");
        return fragmentList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_teams);

        initViews();

        // Java evaluates the arguments left to right, so the fragments are built first, then the
        // tabs are added, and setupPager runs last with both ready.
        setupPager(createFragments(), createTabTitles());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
