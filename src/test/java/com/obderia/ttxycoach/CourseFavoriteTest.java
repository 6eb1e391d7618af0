/*
 * Robolectric tests of CourseFavorite, the favourites list for manager 11 under merchant 1. The
 * first test waits for the list to load from the ApiServer, then opens a row's delete button with
 * synthetic touch events. It deletes through that button and taps the remaining row to inspect the
 * CourseDetail intent. The second test adds collect rows to the server before the activity exists
 * and expects all of them listed. Rows are checked with CourseDetailTest.collected, so the manager
 * id here must stay 11.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderia.ttxycoach.pojo.TeachingPlanCourse;
import com.obderia.ttxycoach.pojo.TeachingPlanCourseList;
import com.obderia.ttxycoach.swipemenulistview.SwipeMenuListView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.ApiServer;

/** A9: the favourites list, its swipe-delete and a row that opens the course. */
@RunWith(RobolectricTestRunner.class)
public class CourseFavoriteTest {

    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.get();
        MyApplication.merchantId = 1;
        MyApplication.managerId = 11;
    }

    @Test
    public void swipeDeletesAFavouriteAndARowOpensItsCourse() {
        CourseFavorite favorite = Robolectric.buildActivity(CourseFavorite.class).setup().get();
        SwipeMenuListView list = favorite.findViewById(R.id.favorite_list);
        // Two favourites load; the checks after the delete show that the first is course 102 and
        // the other is course 202.
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("三角传球", ((TeachingPlanCourse) list.getAdapter().getItem(0)).getTitle());
        // The extra idle lets the list lay out its rows before the first row's position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Swiping the first row to the left shows its delete button.
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Touches go to the row's vertical middle, and x moves from 300 to 100 in two steps, a
        // 200-pixel drag to the left.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        // The delete button is the row's second child. A scroll equal to its width means the menu
        // opened fully.
        TextView delete = (TextView) row.getChildAt(1);
        assertEquals("删 除", delete.getText().toString());
        assertEquals(delete.getWidth(), row.getScrollX());

        // The adapter count drops and the row scrolls back at once on click; the server delete is
        // confirmed only once the toast arrives.
        delete.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, row.getScrollX());
        StandIn.idleUntil(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(CourseDetailTest.collected(server, 102));
        assertTrue(CourseDetailTest.collected(server, 202));

        // After the delete, position 0 holds the remaining favourite. Its detail intent carries a
        // one-course list with the position pointing at that course.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(favorite).getNextStartedActivity();
        assertEquals(CourseDetail.class.getName(), detail.getComponent().getClassName());
        List<TeachingPlanCourse> courses = ((TeachingPlanCourseList) detail.getSerializableExtra("course_list")).getList();
        assertEquals("长传落点", courses.get(detail.getIntExtra("course_position", -1)).getTitle());
        assertEquals(1, courses.size());
    }

    @Test
    public void favouritesPastTheFirstPageAreListed() {
        // Courses 103 to 111 add nine rows to the two already there, for 11, which is more than
        // the first page.
        for (int course = 103; course <= 111; course++) {
            server.table("teachingPlanCollects").add(new JsonParser().parse(
                    "{\"teachingPlanCollectId\":" + course + ",\"managerId\":11,\"teachingPlanCourseId\":" + course + "}"));
        }
        SwipeMenuListView list = Robolectric.buildActivity(CourseFavorite.class).setup().get().findViewById(R.id.favorite_list);
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 11);
    }

    private static void touch(SwipeMenuListView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0. The event is recycled after
        // dispatch because obtained events come from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
