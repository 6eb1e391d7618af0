/*
 * Drives the AI team screens under Robolectric against the ApiServer returned by StandIn.get():
 * the hub's two tab pages, a class's student list, the class overall screen and one student's
 * statistics. Each step opens the next screen by building it from the Intent the previous screen
 * started, then waits through StandIn.idleUntil on conditions made from the private helpers count,
 * pageList, page, emptyShown and text. signIn sets the MyApplication ids before every test, so
 * every activity built afterwards sees them. Two tests reroute chip endpoints to failing or held
 * handlers. briefGridHeld and briefGridAnswered share the held latch and counter and must be
 * called in that order.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.obderia.ttxycoach.adapter.TabFrgAdapter;
import com.obderia.ttxycoach.api.ApiClient;
import com.obderia.ttxycoach.model.SchoolStudent;
import com.obderia.ttxycoach.model.SchoolTeam;
import com.obderia.ttxycoach.view.AITeamActivity;
import com.obderia.ttxycoach.view.TeamOverallDataActivity;
import com.obderia.ttxycoach.view.TeamPlayerStatisticsActivity;
import com.obderia.ttxycoach.view.TeamStudentListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ApiServer;

/** A19: AITeamActivity's tabs -> a class's students -> TeamOverallDataActivity; a student -> TeamPlayerStatisticsActivity. */
@RunWith(RobolectricTestRunner.class)
public class AITeamTest {
    /**
     * Set in signIn; the failure tests use it to reroute chip endpoints, which must happen before
     * the activities that send those requests are built.
     */
    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.get();
        // These are static fields on MyApplication, so they must be assigned before any setup()
        // call in the tests.
        MyApplication.merchantId = 1;
        MyApplication.managerId = 11;
    }

    @Test
    public void tabsLeadFromAClassToItsStudentsTheirOverallAndStatistics() throws Exception {
        // setup() runs create, start and resume and makes the window visible, so the tab layout
        // and pager can be looked up and clicked at once.
        AITeamActivity hub = Robolectric.buildActivity(AITeamActivity.class).setup().get();
        TabLayout tabs = hub.findViewById(R.id.ai_teams_home_tablayout);
        ViewPager pager = hub.findViewById(R.id.ai_teams_viewpage);
        assertEquals("校队", tabs.getTabAt(1).getText().toString());

        ((View) tabs.getTabAt(1).view).performClick();
        // The tab click alone must move the pager, which shows that the tabs and the pager are
        // linked.
        assertEquals(1, pager.getCurrentItem());
        // count returns -1 while the page's fragment has no view or its list has no adapter, so
        // this wait ends only once both teams have loaded into page 1.
        StandIn.idleUntil(() -> count(pageList(pager, 1)) == 2);
        assertEquals("阳光小学校足球队", ((SchoolTeam) pageList(pager, 1).getAdapter().getItem(0)).getName());
        ((View) tabs.getTabAt(0).view).performClick();
        assertEquals(0, pager.getCurrentItem());

        // the first grade's row opens its class grid; a class opens its students
        StandIn.idleUntil(() -> count(pageList(pager, 0)) == 2);
        ListView grades = pageList(pager, 0);
        // getView is given a null convertView, so every call builds a fresh row. The grid read
        // from a second fresh row can only be visible if the expanded state is kept by the adapter
        // and not by the clicked row view.
        grades.getAdapter().getView(0, null, grades).findViewById(R.id.linearlayout_grade_parent).performClick();
        GridView classes = grades.getAdapter().getView(0, null, grades).findViewById(R.id.gridview_class);
        assertEquals(View.VISIBLE, classes.getVisibility());
        // A null view with position 0 still reaches the grid's item listener. The listener starts
        // the student list as a new activity, so the Intent is read from the hub's shadow.
        classes.performItemClick(null, 0, 0);
        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals("一年级1班", opened.getStringExtra("team_name"));

        // The list is built from the exact Intent the hub started, so it receives the team name
        // and id extras the hub added.
        ActivityController<TeamStudentListActivity> listController = Robolectric.buildActivity(TeamStudentListActivity.class, opened).setup();
        TeamStudentListActivity list = listController.get();
        // The three rows are the class's three students. The first row's heart rate, speed and
        // maximum come from that student's chip readings.
        StandIn.idleUntil(() -> count(list.findViewById(R.id.list_team_student_detail)) == 3);
        ListView detail = list.findViewById(R.id.list_team_student_detail);
        assertEquals("一年级1班", text(list, R.id.toolbar_title_tv));
        View first = detail.getAdapter().getView(0, null, detail);
        assertEquals("王小明", text(first, R.id.tv_student_name));
        assertEquals("96", text(first, R.id.tv_heart_rate));
        assertEquals("12.5", text(first, R.id.tv_real_time_speed_value));
        assertEquals("18.6", text(first, R.id.tv_historic_max_speed_value));

        // Unlike the student list, the overall screen gets no wait after setup. Its three rows are
        // checked as soon as it is built.
        list.findViewById(R.id.img_team_overall).performClick();
        Intent overallIntent = shadowOf(list).getNextStartedActivity();
        TeamOverallDataActivity overall = Robolectric.buildActivity(TeamOverallDataActivity.class, overallIntent).setup().get();
        ListView rows = overall.findViewById(R.id.list_team_overall);
        assertEquals(3, count(rows));
        assertEquals("一年级1班", text(overall, R.id.toolbar_title_tv));
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("李小红", text(second, R.id.txt_team_overall_student_name));
        assertEquals("9.8", text(second, R.id.txt_team_overall_total_distance));
        assertEquals("40", text(second, R.id.txt_team_overall_play_time));

        // Clicking row 0 starts the statistics screen for that student. Its Intent comes from the
        // list's shadow, just as the overall Intent did.
        detail.performItemClick(null, 0, 0);
        Intent statisticsIntent = shadowOf(list).getNextStartedActivity();
        ActivityController<TeamPlayerStatisticsActivity> statisticsController =
                Robolectric.buildActivity(TeamPlayerStatisticsActivity.class, statisticsIntent).setup();
        // started is read right after setup, so the sleep below can target 3.3 s from that point,
        // 300 ms past the timer's first tick.
        long started = System.currentTimeMillis();
        TeamPlayerStatisticsActivity statistics = statisticsController.get();
        assertEquals("王小明", text(statistics, R.id.tv_student_name));
        assertEquals("18.6", text(statistics, R.id.tv_historic_max_speed_value));
        assertEquals("260", text(statistics, R.id.tv_calorie_value));
        LineChart lines = statistics.findViewById(R.id.chart_multi_line);
        // heartRates holds the first data set itself. The later checks read it again after the
        // timer runs, so they assume the timer updates this same set.
        ILineDataSet heartRates = lines.getData().getDataSetByIndex(0);
        assertEquals(3, lines.getData().getDataSetCount());
        assertEquals(12, heartRates.getEntryCount());
        // Index 1 is checked in all three series (two line sets and one bar set), which ties each
        // chart's second point to the student's data.
        assertEquals(88f, heartRates.getEntryForIndex(1).getY(), 0f);
        assertEquals(36.8f, lines.getData().getDataSetByIndex(1).getEntryForIndex(1).getY(), 0f);
        assertEquals(2.3f, ((BarChart) statistics.findViewById(R.id.chart_bar)).getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);

        // the timer's first tick (3 s on) waits for the main thread, which draws the charts
        Thread.sleep(Math.max(0, started + 3300 - System.currentTimeMillis()));
        // The main looper has not been idled since the sleep, so the first x is still 0. This
        // shows the tick's work has not run yet.
        assertEquals(0f, heartRates.getEntryForIndex(0).getX(), 0f);
        // the timer slides the charts one point on; the new point takes the chip readings from the first again
        StandIn.idleUntil(() -> heartRates.getEntryForIndex(0).getX() == 10f && "96".equals(text(statistics, R.id.txt_realtime_heart_rate)));
        assertEquals(12, heartRates.getEntryCount());
        assertEquals(120f, heartRates.getEntryForIndex(11).getX(), 0f);
        // Destroying the statistics screen ends its timer before the list that opened it is torn
        // down.
        statisticsController.pause().stop().destroy();
        listController.pause().stop().destroy();
    }

    @Test
    public void aStudentWithoutChipDataShowsNoReadingsAndOpensNoStatistics() {
        // Same extras as class601(). Class 601's third student has no chip data.
        Intent intent = new Intent().putExtra("team_name", "一年级1班").putExtra("team_id", 601);
        ActivityController<TeamStudentListActivity> controller = Robolectric.buildActivity(TeamStudentListActivity.class, intent).setup();
        TeamStudentListActivity list = controller.get();
        StandIn.idleUntil(() -> count(list.findViewById(R.id.list_team_student_detail)) == 3);
        ListView detail = list.findViewById(R.id.list_team_student_detail);
        View row = detail.getAdapter().getView(2, null, detail);
        assertEquals("张强", text(row, R.id.tv_student_name));
        // Each reading without data shows the placeholder "--".
        assertEquals("--", text(row, R.id.tv_heart_rate));
        assertEquals("--", text(row, R.id.tv_real_time_distance_value));
        assertEquals("--", text(row, R.id.tv_historic_max_speed_value));

        // Position 2 is the chipless student. His click starts nothing, so the shadow has no
        // pending Intent.
        detail.performItemClick(null, 2, 2);
        assertNull(shadowOf(list).getNextStartedActivity());

        // the brief grid shows the student as unbound
        list.findViewById(R.id.img_brief_detail_switch).performClick();
        // The brief grid loads separately, so the test waits for its own three tiles. Once it
        // shows, the detail frame is hidden.
        StandIn.idleUntil(() -> count(list.findViewById(R.id.gridveiw_team_student_brief)) == 3);
        GridView brief = list.findViewById(R.id.gridveiw_team_student_brief);
        assertEquals(View.GONE, list.findViewById(R.id.student_detail_list_frame).getVisibility());
        View tile = brief.getAdapter().getView(2, null, brief);
        // Tile 2 shows the unbound layout with the name, while tile 0, a student with data, shows
        // the bound layout.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.chip_unbind_layout).getVisibility());
        assertEquals("张强", text(tile, R.id.txt_unbind_name));
        assertEquals(View.VISIBLE, brief.getAdapter().getView(0, null, brief).findViewById(R.id.chip_bind_layout).getVisibility());

        // recreated (turned, say), the restored lists ask for the class again
        controller.recreate();
        // recreate() replaces the activity, so the condition reads controller.get() again instead
        // of using list, which now refers to the destroyed instance.
        StandIn.idleUntil(() -> count(controller.get().findViewById(R.id.list_team_student_detail)) == 3);
        controller.pause().stop().destroy();
    }

    @Test
    public void theDrawerSwitchesTheStatisticsToAnotherStudent() throws Exception {
        // The students are fetched synchronously through ApiClient from the same endpoint the list
        // screen uses. The cast to ArrayList makes putExtra take its Serializable overload.
        ArrayList<SchoolStudent> students = (ArrayList<SchoolStudent>) ApiClient.getService().listStudentsByTeam(601).execute().body().getResult();
        Intent intent = new Intent().putExtra("clicked_student_info", students.get(0)).putExtra("all_student_list", students);
        ActivityController<TeamPlayerStatisticsActivity> controller = Robolectric.buildActivity(TeamPlayerStatisticsActivity.class, intent).setup();
        TeamPlayerStatisticsActivity statistics = controller.get();
        ListView players = statistics.findViewById(R.id.list_player);
        LineChart lines = statistics.findViewById(R.id.chart_multi_line);

        // The click goes to the name view inside a freshly built drawer row, not to
        // performItemClick. The switch therefore depends on a listener the adapter puts on that
        // view.
        players.getAdapter().getView(1, null, players).findViewById(R.id.tv_student_name).performClick();
        assertEquals("李小红", text(statistics, R.id.tv_student_name));
        assertEquals("16.2", text(statistics, R.id.tv_historic_max_speed_value));
        // This student has 11 heart-rate points, not the first student's 12, so the count follows
        // whoever is selected.
        assertEquals(11, lines.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(142f, lines.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(120f, lines.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);

        // without chip data every point is drawn from the random range
        players.getAdapter().getView(2, null, players).findViewById(R.id.tv_student_name).performClick();
        assertEquals("张强", text(statistics, R.id.tv_student_name));
        assertEquals("--", text(statistics, R.id.tv_calorie_value));
        ILineDataSet heartRates = lines.getData().getDataSetByIndex(0);
        // Every point of the chipless student must fall in 60 to 140 inclusive, whatever values
        // are drawn.
        for (int i = 0; i < heartRates.getEntryCount(); i++) {
            float y = heartRates.getEntryForIndex(i).getY();
            assertTrue(y >= 60 && y <= 140);
        }
        // the maxima are his, not the 142 before him
        assertTrue(Integer.parseInt(text(statistics, R.id.txt_max_heart_rate)) < 142);
        controller.pause().stop().destroy();
    }

    /** Requests the network drops show the empty text in place of the loading image. */
    @Test
    public void failedRequestsShowTheEmptyText() {
        // Every request on a route using this handler fails with an IOException instead of getting
        // a reply.
        ApiServer.Handler down = request -> {
            throw new IOException("down");
        };
        // Both endpoints are rerouted before any screen is built, so the hub's two pages and both
        // class screens send requests that fail.
        server.route(ApiServer.APP + "chip/findTeamSchool", down);
        server.route(ApiServer.APP + "chip/query_by_team", down);
        ActivityController<AITeamActivity> hub = Robolectric.buildActivity(AITeamActivity.class).setup();
        ViewPager pager = hub.get().findViewById(R.id.ai_teams_viewpage);
        // page returns null until a fragment has a view, and emptyShown treats null as not shown,
        // so the wait covers fragment creation too.
        StandIn.idleUntil(() -> emptyShown(page(pager, 0)) && emptyShown(page(pager, 1)));

        ActivityController<TeamStudentListActivity> list = Robolectric.buildActivity(TeamStudentListActivity.class, class601()).setup();
        // The detail frame and the brief frame each have their own empty view, so each is checked
        // after its own request fails.
        StandIn.idleUntil(() -> emptyShown(list.get().findViewById(R.id.student_detail_list_frame)));
        list.get().findViewById(R.id.img_brief_detail_switch).performClick();
        StandIn.idleUntil(() -> emptyShown(list.get().findViewById(R.id.student_brief_list_frame)));

        ActivityController<TeamOverallDataActivity> overall = Robolectric.buildActivity(TeamOverallDataActivity.class, class601()).setup();
        // The overall screen is searched from its content root, because its empty view lies under
        // no frame id the test names.
        StandIn.idleUntil(() -> emptyShown(overall.get().findViewById(android.R.id.content)));
        hub.pause().stop().destroy();
        list.pause().stop().destroy();
        overall.pause().stop().destroy();
    }

    /**
     * Answers that come after a screen has closed (here without a body) are dropped, with no toast;
     * a chip timer an answer starts while the screen is stopped ends with the screen.
     */
    @Test
    public void answersAfterTheScreensCloseAreDropped() {
        // A 500 reply with an empty body and plain text type.
        ApiServer.Reply noBody = new ApiServer.Reply(500, "text/plain", new byte[0]);
        CountDownLatch closed = new CountDownLatch(1);
        AtomicInteger answered = new AtomicInteger();
        // The handler from StandIn.heldUntil holds findTeamSchool answers until closed is counted
        // down, and counts them in answered.
        server.route(ApiServer.APP + "chip/findTeamSchool", StandIn.heldUntil(closed, answered, noBody));
        ActivityController<AITeamActivity> hub = Robolectric.buildActivity(AITeamActivity.class).setup();
        // The hub is destroyed while its requests are still held.
        hub.pause().stop().destroy();
        closed.countDown();
        // Two answers are expected, one for each tab page. Idling afterwards runs their callbacks
        // against the destroyed screen, and the test passes only if nothing throws.
        StandIn.awaitQueued(() -> answered.get() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        // First round: both class lists get the bodiless 500 and are answered after the screen is
        // destroyed.
        ActivityController<TeamStudentListActivity> list = briefGridHeld(noBody);
        list.pause().stop().destroy();
        briefGridAnswered();

        // Second round: an empty JSON array succeeds while the screen is only stopped, which can
        // start the grid's chip timer.
        list = briefGridHeld(ApiServer.ok(new JsonArray()));
        // The fragment is looked up by its tag and kept, so its field can still be read after the
        // activity is destroyed.
        Fragment brief = list.get().getSupportFragmentManager().findFragmentByTag("teamstudentbrieflist");
        list.pause().stop();
        briefGridAnswered();
        list.destroy();
        // refreshTimer is read by reflection and must be null once the screen is destroyed, so the
        // timer started while stopped did not outlive the screen.
        assertNull(ReflectionHelpers.getField(brief, "refreshTimer"));
    }

    /**
     * Replaced with a new latch on every briefGridHeld call and released by briefGridAnswered.
     */
    private CountDownLatch held;
    /**
     * Reset to zero on every briefGridHeld call. It counts the answers the held handler has sent.
     */
    private final AtomicInteger heldAnswered = new AtomicInteger();

    /** Opens class 601's students and their brief grid, the stand-in holding both lists' requests. */
    private ActivityController<TeamStudentListActivity> briefGridHeld(ApiServer.Reply reply) {
        held = new CountDownLatch(1);
        heldAnswered.set(0);
        server.route(ApiServer.APP + "chip/query_by_team", StandIn.heldUntil(held, heldAnswered, reply));
        ActivityController<TeamStudentListActivity> list = Robolectric.buildActivity(TeamStudentListActivity.class, class601()).setup();
        list.get().findViewById(R.id.img_brief_detail_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the grid is added and asks for the students
        return list;
    }

    /** Lets the stand-in answer the held requests, and the app handle the answers. */
    private void briefGridAnswered() {
        held.countDown();
        // Two answers: one for the detail list and one for the brief grid, both from
        // query_by_team.
        StandIn.awaitQueued(() -> heldAnswered.get() == 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent class601() {
        return new Intent().putExtra("team_name", "一年级1班").putExtra("team_id", 601);
    }

    /**
     * getItem returns the page's fragment. Its view is null until the fragment has been created.
     */
    private static View page(ViewPager pager, int page) {
        return ((TabFrgAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** The screen's empty view shows its text, not the loading image. */
    private static boolean emptyShown(View screen) {
        // A null screen or one without txt_empty counts as not shown. img_loading is then looked
        // up only when txt_empty exists.
        View text = screen == null ? null : screen.findViewById(R.id.txt_empty);
        return text != null && text.getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.img_loading).getVisibility() == View.GONE;
    }

    private static ListView pageList(ViewPager pager, int page) {
        View view = ((TabFrgAdapter) pager.getAdapter()).getItem(page).getView();
        // The page's list uses the android.R.id.list id. The method returns null while the
        // fragment has no view.
        return view == null ? null : view.findViewById(android.R.id.list);
    }

    private static int count(AdapterView<?> list) {
        // -1 stands for not loaded yet, so waits such as count(...) == 2 stay false until an
        // adapter is set.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        // Casts the found view to TextView, so an id that is missing or not a TextView fails the
        // test with an exception.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
