/*
 * Robolectric tests that open CourseDetail with a TeachingPlanCourseList and a start position in
 * its intent, then exercise its favourite heart, its previous/next navigation and its gif image.
 * signIn gets the ApiServer from StandIn.get() and sets the static merchant and manager ids to 1
 * and 11 before any activity is built. Fixture courses come from course, which derives each
 * elapsed time from the id. Favourites are checked by scanning the server's teachingPlanCollects
 * table through collected, which CourseFavoriteTest also calls.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.JsonElement;
import com.obderia.ttxycoach.pojo.TeachingPlanCourse;
import com.obderia.ttxycoach.pojo.TeachingPlanCourseList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/** A8's course detail: the favourite heart, previous / next at both ends, and a gif course (L17). */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    /**
     * The gif test waits for GIF to become a GifDrawable; the other tests use PNG.
     */
    private static final String GIF = "http://image.coachapp.example/ttxy/course/drill.gif";
    private static final String PNG = "http://image.coachapp.example/ttxy/course/drill.png";

    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        // The server is kept so that assertions can read its tables after the activity's requests
        // have been answered.
        server = StandIn.get();
        MyApplication.merchantId = 1;
        MyApplication.managerId = 11;
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() {
        // collectSign 0 means the course starts outside the favourites, so the heart first shows
        // heart_blank.
        CourseDetail detail = open(0, course(103, "行进间传球", PNG, 0));
        ImageView heart = detail.findViewById(R.id.favorite_select);
        assertEquals(R.mipmap.heart_blank, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // The drawable switches at once on click, but the collect request completes only while the
        // looper is idled.
        heart.performClick();
        assertEquals(R.mipmap.heart_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Waiting for the toast before reading the table keeps the check from seeing the state
        // before the request.
        StandIn.idleUntil(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(collected(server, 103));

        // A second click on the same course must remove the row that holds manager 11 and course
        // 103.
        heart.performClick();
        assertEquals(R.mipmap.heart_blank, shadowOf(heart.getDrawable()).getCreatedFromResId());
        StandIn.idleUntil(() -> "移除收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(collected(server, 103));
    }

    @Test
    public void previousAndNextStopAtBothEnds() {
        // Only the middle course is already a favourite; at position 0 there is no previous
        // course, so its label is empty.
        CourseDetail detail = open(0, course(101, "两人对传", PNG, 0), course(102, "三角传球", PNG, 1),
                course(103, "行进间传球", PNG, 0));
        assertShows(detail, "两人对传", "", "三角传球");

        // Previous at position 0 leaves the title and both labels unchanged, so the index never
        // drops below 0.
        tap(detail, R.id.before_layout);
        assertShows(detail, "两人对传", "", "三角传球");
        tap(detail, R.id.next_layout);
        tap(detail, R.id.next_layout);
        assertShows(detail, "行进间传球", "三角传球", "");
        // At the last index, 2, next leaves the same course shown.
        tap(detail, R.id.next_layout);
        assertShows(detail, "行进间传球", "三角传球", "");
        // course gives course 103 an elapsed time of 103 - 91 = 12, which is shown with the minute
        // suffix.
        assertEquals("12分钟", text(detail, R.id.course_time));
    }

    /**
     * The gif plays: Glide's GifDrawable steps its frames through the renamed GifFrameLoader. Real
     * graphics, under which Robolectric marks the window visible, so the drawable may run.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifCourseAnimatesThroughTheFrameLoader() {
        CourseDetail detail = open(0, course(101, "两人对传", GIF, 0));
        ImageView image = detail.findViewById(R.id.course_image);
        // The deadline uses wall-clock time because Glide decodes frames off the main thread, and
        // idling the looper alone doesn't finish that work.
        long end = System.currentTimeMillis() + 20000;
        while (!(image.getDrawable() instanceof GifDrawable
                && ((GifDrawable) image.getDrawable()).getDecoder().getCurrentFrameIndex() >= 1)) {
            assertTrue("the gif's second frame never came", System.currentTimeMillis() < end);
            // Each pass moves the main looper's clock on by 50 ms so scheduled frame callbacks
            // fire, then sleeps 10 ms of real time so background decoding can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A frame index of 1 or more shows one advance; isRunning shows the animation was not
        // stopped after it.
        assertTrue(((GifDrawable) image.getDrawable()).isRunning());
    }

    /**
     * Elapsed time is id - 91: for example, 101 gives 10 and 103 gives 12. The context wraps the
     * title in a paragraph tag.
     */
    private static TeachingPlanCourse course(int id, String title, String path, int collectSign) {
        TeachingPlanCourse course = new TeachingPlanCourse();
        course.setTeachingPlanCourseId(id);
        course.setTitle(title);
        course.setGifPath(path);
        course.setElapsedTime(id - 91);
        course.setContext("<p>" + title + "</p>");
        course.setCollectSign(collectSign);
        return course;
    }

    private static CourseDetail open(int position, TeachingPlanCourse... courses) {
        TeachingPlanCourseList list = new TeachingPlanCourseList();
        // The courses are copied into an ArrayList because List.of returns an immutable list.
        // setup runs the activity through create, start and resume.
        list.setList(new ArrayList<>(List.of(courses)));
        Intent intent = new Intent().putExtra("course_list", list).putExtra("course_position", position);
        return Robolectric.buildActivity(CourseDetail.class, intent).setup().get();
    }

    /** Whether the stand-in holds the course among manager 11's favourites. */
    static boolean collected(ApiServer server, int courseId) {
        // The method returns true only when a single row matches both manager 11, the id set in
        // signIn, and the course id. Matching only the course id would not be enough.
        for (JsonElement row : server.table("teachingPlanCollects")) {
            if (row.getAsJsonObject().get("managerId").getAsInt() == 11
                    && row.getAsJsonObject().get("teachingPlanCourseId").getAsInt() == courseId) {
                return true;
            }
        }
        return false;
    }

    private static void tap(CourseDetail detail, int id) {
        detail.findViewById(id).performClick();
        // The looper is idled so updates posted by the click land before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(CourseDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static void assertShows(CourseDetail detail, String title, String before, String next) {
        // An empty before or next label means there is no neighbour at that end.
        assertEquals(title, text(detail, R.id.course_title));
        assertEquals(before, text(detail, R.id.before_course));
        assertEquals(next, text(detail, R.id.next_course));
    }
}
