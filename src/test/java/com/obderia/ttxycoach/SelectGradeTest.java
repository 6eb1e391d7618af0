/*
 * Checks how a grade and an item are chosen and what follows. In SelectGrade the grades and items
 * are fixed; tapping a grade relabels the items, and tapping an item stores the grade and item
 * name in MyApplication's static fields and starts TeamList with item_id. Tapping an item picture
 * sets itemId and opens ScoreDesc. In SelectGradeItem the item names come from the server's
 * item/list. The ScoreDesc test checks that a screen destroyed before its answer arrives keeps
 * empty fields while a later one shows the rules and picture.
 */
package com.obderia.ttxycoach;

import static org.junit.Assert.assertEquals;
import static com.obderia.ttxycoach.ScoreScreens.tap;
import static com.obderia.ttxycoach.ScoreScreens.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** A11: a grade and an item, fixed in SelectGrade and from item/list in SelectGradeItem; A12: the scoring rules and the item's picture. */
@RunWith(RobolectricTestRunner.class)
public class SelectGradeTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.get();
        MyApplication.merchantId = 1;
    }


    @Test
    public void gradeThenItemOpensTheRatingTeamList() {
        SelectGrade activity = Robolectric.buildActivity(SelectGrade.class).setup().get();
        tap(activity, R.id.grade2);
        // The tap on grade2 changes both the grade name and the item labels.
        assertEquals("二级", text(activity, R.id.grade_name));
        assertEquals("绕杆运球", text(activity, R.id.item2_name));

        tap(activity, R.id.item3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamList.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("item_id", 0));
        // Later screens read the grade and item name from these static fields, not from the
        // intent.
        assertEquals(2, MyApplication.grade);
        assertEquals("踢准", MyApplication.itemName);

        tap(activity, R.id.item5_image);
        assertEquals(ScoreDesc.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The picture tap stores the item's number, 5, before ScoreDesc opens.
        assertEquals(5, MyApplication.itemId);
    }

    @Test
    public void gradeItemNamesComeFromTheServer() {
        Intent intent = new Intent().putExtra("grade", 3).putExtra("grade_name", "三级");
        SelectGradeItem activity = Robolectric.buildActivity(SelectGradeItem.class, intent).setup().get();
        // The names arrive from item/list off the main looper, so the test waits until the first
        // label is filled.
        StandIn.idleUntil(() -> text(activity, R.id.item1_name).equals("行进颠球"));
        assertEquals("绕杆跑", text(activity, R.id.item4_name));

        tap(activity, R.id.item2_name);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamList.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("item_id", 0));
        assertEquals("绕杆运球", MyApplication.itemName);
    }

    @Test
    public void scoreDescShowsTheItemsRules() {
        MyApplication.grade = 1;
        MyApplication.itemId = 1;
        // one left before its answer arrives: the stand-in answers once the test lets go of it,
        // and in turn, so before the next one's
        ScoreDesc gone;
        // Holding the server's monitor keeps it from answering, so this screen is destroyed while
        // its request is still pending.
        synchronized (server) {
            gone = Robolectric.buildActivity(ScoreDesc.class).setup().pause().stop().destroy().get();
        }
        ScoreDesc activity = Robolectric.buildActivity(ScoreDesc.class).setup().get();
        // The answers come in order, so once this screen shows its text, the destroyed screen's
        // answer has already been handled.
        StandIn.idleUntil(() -> text(activity, R.id.item_name).length() > 0);
        assertEquals("颠球、踩拨球", text(activity, R.id.item_name));
        assertEquals("10米×10米场地", text(activity, R.id.test_field));
        assertEquals("≥4次", text(activity, R.id.desc_one));
        assertEquals("≥40次", text(activity, R.id.desc_ten));
        ImageView picture = activity.findViewById(R.id.desc_image);
        // The picture loads separately and may arrive after the texts.
        StandIn.idleUntil(() -> picture.getDrawable() != null);
        // The destroyed screen did not apply its late answer.
        assertEquals("", text(gone, R.id.item_name));
    }
}
