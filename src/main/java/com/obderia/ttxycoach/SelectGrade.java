/*
 * Runs a two-step picker: the user taps one of five grades, then one of five items for that grade,
 * and each choice is stored in MyApplication statics. forwardTo records the grade and its name,
 * fills the item labels through loadItemNames and showItemNames, and swaps gradeLayout for
 * itemLayout; fowardToSelectGrade swaps them back. Tapping an item row opens TeamList, tapping its
 * image opens ScoreDesc, and the toolbar right button opens ScoreInfoActivity. The item handlers
 * read itemNames, so they depend on a grade having been chosen first.
 */
package com.obderia.ttxycoach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SelectGrade extends BaseActivity {
    @Bind(R.id.grade_name)
    TextView tvGradeName;
    @Bind(R.id.select_name)
    TextView tvSelectName;
    @Bind(R.id.grade_layout)
    LinearLayout gradeLayout;
    @Bind(R.id.item_layout)
    LinearLayout itemLayout;

    /**
     * Ranges from 1 to 5; set by forwardTo and read by loadItemNames to pick the label set.
     */
    private int grade;
    private String gradeName;
    /**
     * Filled for each grade by loadItemNames; entries stay null until a grade is picked, and
     * forwardToTeamList reads index itemId - 1.
     */
    private String itemNames[] = new String[5];

    private void initView() {
        initBackButton();
    }

    @OnClick({R.id.grade1, R.id.grade2, R.id.grade3, R.id.grade4, R.id.grade5})
    public void forwardTo(final View view) {
        // These defaults cover an id outside the five grade ids: grade 1 with an empty name.
        grade = 1;
        gradeName = "";
        switch (view.getId()) {
            case R.id.grade1:
                grade = 1;
                gradeName = "一级";
                break;
            case R.id.grade2:
                grade = 2;
                gradeName = "二级";
                break;
            case R.id.grade3:
                grade = 3;
                gradeName = "三级";
                break;
            case R.id.grade4:
                grade = 4;
                gradeName = "四级";
                break;
            case R.id.grade5:
                grade = 5;
                gradeName = "五级";
                break;
        }

        // The choice is published through MyApplication statics, not through intent extras.
        MyApplication.grade = grade;
        MyApplication.gradeName = gradeName;

        // Runs before the panels swap, so the item labels are already set when itemLayout becomes
        // visible.
        loadItemNames();

        tvGradeName.setText(gradeName);
        gradeLayout.setVisibility(View.GONE);
        tvSelectName.setText("选择项目");
        itemLayout.setVisibility(View.VISIBLE);
    }

    private void loadItemNames() {

        // There is no default branch; a grade outside 1 to 5 leaves the previous labels in place.
        switch (grade) {
            case 1:
                itemNames[0] = "颠球、踩拨球";
                itemNames[1] = "往返运球";
                itemNames[2] = "踢准";
                itemNames[3] = "冲刺跑";
                itemNames[4] = "小场地比赛";
                break;
            case 2:
                itemNames[0] = "脚背正面颠球";
                itemNames[1] = "绕杆运球";
                itemNames[2] = "踢准";
                itemNames[3] = "折线跑";
                itemNames[4] = "小场地比赛";
                break;
            case 3:
                itemNames[0] = "行进颠球";
                itemNames[1] = "绕杆运球";
                itemNames[2] = "运球踢准";
                itemNames[3] = "绕杆跑";
                itemNames[4] = "小场地比赛";
                break;
            case 4:
                itemNames[0] = "头颠球";
                itemNames[1] = "折线运球";
                itemNames[2] = "定位球踢准";
                itemNames[3] = "多向绕杆跑";
                itemNames[4] = "比赛";
                break;
            case 5:
                itemNames[0] = "多部位颠球";
                itemNames[1] = "折线运球";
                itemNames[2] = "运球射门";
                itemNames[3] = "折返跑";
                itemNames[4] = "比赛";
                break;
        }

        showItemNames();
    }

    private void showItemNames() {
        // The label views are looked up on each call rather than bound as fields; if an id is
        // missing from the layout, findViewById returns null and setText throws.
        TextView tvItem1Name = (TextView) findViewById(R.id.item1_name);
        TextView tvItem2Name = (TextView) findViewById(R.id.item2_name);
        TextView tvItem3Name = (TextView) findViewById(R.id.item3_name);
        TextView tvItem4Name = (TextView) findViewById(R.id.item4_name);
        TextView tvItem5Name = (TextView) findViewById(R.id.item5_name);
        tvItem1Name.setText(itemNames[0]);
        tvItem2Name.setText(itemNames[1]);
        tvItem3Name.setText(itemNames[2]);
        tvItem4Name.setText(itemNames[3]);
        tvItem5Name.setText(itemNames[4]);
    }

    /**
     * 初始化返回按钮
     */
    @Override
    public void initBackButton() {
        // The toolbar left button is cast to LinearLayout and, in this override, only finishes the
        // screen.
        LinearLayout leftBtn = (LinearLayout) findViewById(R.id.toolbar_left_btn);
        leftBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectGrade.this.finish();
                    }
                }
        );
    }

    @OnClick({R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5})
    public void forwardToTeamList(final View view) {
        // Defaults to 1, so item1 and any unmatched id map to item 1; for example, item3 gives
        // itemId 3 and itemName itemNames[2].
        int itemId = 1;
        switch (view.getId()) {
            case R.id.item1:
                break;
            case R.id.item2:
                itemId = 2;
                break;
            case R.id.item3:
                itemId = 3;
                break;
            case R.id.item4:
                itemId = 4;
                break;
            case R.id.item5:
                itemId = 5;
                break;
        }

        Intent intent = new Intent(SelectGrade.this, TeamList.class);
        MyApplication.itemId = itemId;
        // itemNames[itemId - 1] is null if loadItemNames has not run yet.
        MyApplication.itemName = itemNames[itemId - 1];
        // item_id also goes into the intent as an extra, while itemName travels only through
        // MyApplication.
        intent.putExtra("item_id",itemId);
        startActivity(intent);
    }

    @OnClick({R.id.item1_image, R.id.item2_image, R.id.item3_image, R.id.item4_image, R.id.item5_image})
    public void forwardToDesc(final View view) {
        // Uses the same id-to-number mapping as forwardToTeamList, applied to the image ids.
        int itemId = 1;
        switch (view.getId()) {
            case R.id.item1_image:
                break;
            case R.id.item2_image:
                itemId = 2;
                break;
            case R.id.item3_image:
                itemId = 3;
                break;
            case R.id.item4_image:
                itemId = 4;
                break;
            case R.id.item5_image:
                itemId = 5;
                break;
        }
        Intent intent = new Intent(SelectGrade.this, ScoreDesc.class);
        // Only itemId is set here; itemName keeps whatever the last item tap left.
        MyApplication.itemId = itemId;
        startActivity(intent);
    }

    /**
     * 重新选择年级
     */
    @OnClick(R.id.reselect)
    public void fowardToSelectGrade() {
        // Only the header text and the panels change; grade, gradeName and the MyApplication
        // values keep the last choice until another grade is tapped.
        tvSelectName.setText("选择等级");
        itemLayout.setVisibility(View.GONE);
        gradeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_grade);
        ButterKnife.bind(this);

        // initView only wires the back button; which panel shows at start comes from the layout.
        initView();
    }

    /**
     * 评分结果查询
     */
    @OnClick(R.id.toolbar_right_btn)
    public void rightBtnClickEvent() {
        Intent intent = new Intent(SelectGrade.this, ScoreInfoActivity.class);
        startActivity(intent);
        // The push_down_in enter animation pairs with the push_down_out exit that
        // ScoreInfoActivity applies on back.
        overridePendingTransition(R.anim.push_down_in, 0);
    }
}
