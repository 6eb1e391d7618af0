/*
 * Drives the teaching-plan flow under Robolectric. TeachPlan lists categories from the server, and
 * tapping one starts CourseList with that category's id. CourseList builds one title tab per
 * subcategory, each backed by a PageFragment list, and tapping a course starts CourseDetail with
 * the loaded list and the tapped position. The app reads the merchant and manager ids from static
 * MyApplication fields, so every test sets them first. Loading is asynchronous, so each check
 * waits with StandIn.idleUntil rather than asserting straight after setup.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.obderia.ttxycoach.custom.CustomerListView;
import com.obderia.ttxycoach.pojo.TeachingPlanCourse;
import com.obderia.ttxycoach.pojo.TeachingPlanCourseList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/** A8: TeachPlan's categories -> CourseList's tabs -> PageFragment's paged courses -> CourseDetail. */
@RunWith(RobolectricTestRunner.class)
public class TeachPlanTest {

    @Before
    public void signIn() throws Exception {
        // StandIn.get() is called before any activity is built. The ids set next are static, so
        // they carry over to every screen this test opens.
        StandIn.get();
        MyApplication.merchantId = 1;
        MyApplication.managerId = 11;
    }

    @Test
    public void categoryOpensTabsWhosePagesOpenACourse() {
        TeachPlan plan = Robolectric.buildActivity(TeachPlan.class).setup().get();
        ListView planList = plan.findViewById(R.id.plan_list);
        // The first load gives three categories. Row 1's title is read through the adapter's own
        // getView, so no layout pass is needed.
        StandIn.idleUntil(() -> planList.getAdapter().getCount() == 3);
        assertEquals("射门训练", ((TextView) planList.getAdapter().getView(1, null, planList)
                .findViewById(R.id.plan_title)).getText().toString());

        // A null view at position 0 is enough to reach the item listener. The started intent is
        // read from the shadow and never actually launched.
        planList.performItemClick(null, 0, 0);
        Intent opened = shadowOf(plan).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("parent_class_id", 0));

        // The captured intent is handed straight to buildActivity, so CourseList sees exactly the
        // extras TeachPlan put into it.
        CourseList courseList = Robolectric.buildActivity(CourseList.class, opened).setup().get();
        LinearLayout titles = courseList.findViewById(R.id.ll_title);
        StandIn.idleUntil(() -> titles.getChildCount() == 2);
        assertEquals("传球训练", ((TextView) courseList.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals("长传", ((TextView) titles.getChildAt(1)).getText().toString());
        // A selected tab is shown by being disabled. Tab 0 starts disabled; clicking tab 1 swaps
        // the two states and moves the pager to item 1.
        assertFalse(titles.getChildAt(0).isEnabled());

        titles.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) courseList.findViewById(R.id.vp)).getCurrentItem());
        assertFalse(titles.getChildAt(1).isEnabled());
        assertTrue(titles.getChildAt(0).isEnabled());

        // The second tab's page lists the two courses of 长传, with the manager's favourite marked.
        CustomerListView page = pageList(courseList, 1);
        StandIn.idleUntil(() -> courses(page).getCount() == 2);
        TeachingPlanCourse second = (TeachingPlanCourse) courses(page).getItem(1);
        assertEquals("长传落点", second.getTitle());
        assertEquals(Integer.valueOf(1), second.getCollectSign());
        // The row's course_name view joins the category name and a level with " · ", so the row
        // shows more than the course's own title.
        assertEquals("传球训练 · 高级", ((TextView) courses(page).getView(1, null, page)
                .findViewById(R.id.course_name)).getText().toString());

        page.performItemClick(null, 1, 1);
        Intent detail = shadowOf(courseList).getNextStartedActivity();
        assertEquals(CourseDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("course_position", -1));
        // The detail intent carries the whole loaded list of two courses and the tapped index 1.
        assertEquals(2, ((TeachingPlanCourseList) detail.getSerializableExtra("course_list")).getList().size());
    }

    @Test
    public void categoriesPastTheFirstPageAreListed() throws Exception {
        ApiServer server = StandIn.get();
        // Adds eight more top-level rows (parentClassifyId 0, level 1) to the server table before
        // the activity starts. With the three already there that makes eleven, so the count of 11
        // shows TeachPlan keeps fetching past its first page.
        for (int id = 11; id <= 18; id++) {
            server.table("teachingPlanClassifies").add(new JsonParser().parse("{\"teachingPlanClassifyId\":" + id
                    + ",\"teachingPlanId\":1,\"parentClassifyId\":0,\"level\":1,\"title\":\"专项" + id + "\",\"state\":1}"));
        }
        TeachPlan plan = Robolectric.buildActivity(TeachPlan.class).setup().get();
        ListView planList = plan.findViewById(R.id.plan_list);
        StandIn.idleUntil(() -> planList.getAdapter().getCount() == 11);
    }

    @Test
    public void pagesLoadTenAtATimeUntilAShortLastPage() {
        // Built directly with the two extras TeachPlan would send, which skips the category
        // screen.
        Intent intent = new Intent().putExtra("parent_class_id", 1).putExtra("parent_class_name", "传球训练");
        CourseList courseList = Robolectric.buildActivity(CourseList.class, intent).setup().get();
        StandIn.idleUntil(() -> ((LinearLayout) courseList.findViewById(R.id.ll_title)).getChildCount() == 2);
        CustomerListView page = pageList(courseList, 0);
        // The first page holds ten courses. One scroll to the end loads a second page of two,
        // giving twelve, and the twelfth (index 11) is checked through the intent that a row tap
        // produces.
        StandIn.idleUntil(() -> courses(page).getCount() == 10);

        scrollToEnd(page);
        StandIn.idleUntil(() -> courses(page).getCount() == 12);
        List<TeachingPlanCourse> loaded = ((TeachingPlanCourseList) pageOpen(courseList, page)
                .getSerializableExtra("course_list")).getList();
        assertEquals("传球接力", loaded.get(11).getTitle());

        // The short page ended paging: the next stop at the end asks for nothing and says so.
        scrollToEnd(page);
        // A page shorter than ten ends paging. The next scroll leaves the count at 12, so the test
        // waits on the toast text instead of a count.
        StandIn.idleUntil(() -> "数据加载完毕".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(12, courses(page).getCount());
    }

    /**
     * Re-collects the fragments on every poll, because the fragment manager's list grows as the
     * pager attaches pages. Only fragments that already have a view are counted, and tab indexes
     * into the manager's order.
     */
    private static CustomerListView pageList(CourseList courseList, int tab) {
        List<PageFragment> pages = new ArrayList<>();
        StandIn.idleUntil(() -> {
            pages.clear();
            for (Fragment fragment : courseList.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PageFragment && fragment.getView() != null) {
                    pages.add((PageFragment) fragment);
                }
            }
            return pages.size() > tab;
        });
        return pages.get(tab).getView().findViewById(R.id.list_team);
    }

    private static ListAdapter courses(ListView list) {
        // The list's adapter is a HeaderViewListAdapter, whose count would include header and
        // footer views. Counts and items are therefore taken from the wrapped adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static Intent pageOpen(CourseList courseList, ListView page) {
        // Tapping row 0 yields a CourseDetail intent whose course_list extra is the list as loaded
        // so far.
        page.performItemClick(null, 0, 0);
        return shadowOf(courseList).getNextStartedActivity();
    }

    private static void scrollToEnd(CustomerListView page) {
        // Selecting the last row, letting the looper run 100 ms and then reporting
        // SCROLL_STATE_IDLE imitates a scroll that stops at the end. Robolectric performs no real
        // scroll, so CustomerListView's scroll handler is called directly.
        page.setSelection(courses(page).getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page.onScrollStateChanged(page, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
