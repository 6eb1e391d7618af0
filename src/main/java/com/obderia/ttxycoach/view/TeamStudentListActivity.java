/*
 * Hosts two views of one team's students, a detail list and a brief grid, and switches between
 * them from the toolbar. onCreate wires the toolbar, reads the team name and id from the intent,
 * then shows the detail fragment; the switch button flips showingBrief and calls the matching show
 * method. The activity serves as the StudentDataSource of both fragments, keeping a fetched list
 * so the other fragment can reuse it and resetting each student's chip index whenever a fragment
 * reads it. The toolbar can also close the screen or open the team overview with the name, id and
 * any cached list.
 */
package com.obderia.ttxycoach.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderia.ttxycoach.R;
import com.obderia.ttxycoach.model.SchoolStudent;

import java.util.ArrayList;

/**
 *
 * 球队队员列表，可以在学生概要信息列表界面和简要信息列表界面之间切换
 */

public class TeamStudentListActivity extends AppCompatActivity implements View.OnClickListener, TeamStudentBriefFragment.StudentDataSource,
        TeamStudentDetailFragment.StudentDataSource {

    /**
     * Each fragment is created on its first show and kept, so switching back reuses the same
     * instance.
     */
    TeamStudentDetailFragment detailFragment;
    TeamStudentBriefFragment briefFragment;

    /**
     * Null until a fragment stores a fetched non-empty list through setStudents.
     */
    private ArrayList<SchoolStudent> students ;

    private int teamId;
    private LinearLayout leftButton;
    private ImageView switchButton;
    private TextView titleText;
    private ImageView overallButton;



    /**
     * False at start, so onCreate shows the detail list; toggleFragment flips it before each
     * switch.
     */
    boolean showingBrief;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_student_list);

        // initViews must run before readIntentExtras, which writes the team name into titleText.
        initViews();
        readIntentExtras();
        // 显示学生的详细信息列表
        showDetailFragment();

    }

    private void initViews() {
        leftButton = (LinearLayout) findViewById(R.id.toolbar_left_btn);
        switchButton = (ImageView) findViewById(R.id.img_brief_detail_switch);
        overallButton = (ImageView) findViewById(R.id.img_team_overall);
        titleText = (TextView) findViewById(R.id.toolbar_title_tv);

        leftButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        overallButton.setOnClickListener(this);
    }

    private void readIntentExtras(){
        // team_id is read only when team_name is present; otherwise teamId stays 0, and a missing
        // team_id also gives 0.
        if(getIntent().hasExtra("team_name")){
            String teamName = getIntent().getStringExtra("team_name");
            teamId = getIntent().getIntExtra("team_id",0);
            titleText.setText(teamName);
        }
    }


    private void showDetailFragment(){



        // Acts only when the flag says detail; showBriefFragment mirrors this with the opposite
        // check.
        if(!showingBrief){
            try {
                switchButton.setImageResource(R.drawable.icon_detail);
                FragmentTransaction  trans = getSupportFragmentManager().beginTransaction();
                if(detailFragment == null){
                    detailFragment = new TeamStudentDetailFragment();
                    detailFragment.setStudentListProvider(this);
                }
                if(briefFragment != null) trans.hide(briefFragment);
                // Frame visibility decides which container is on screen: the brief frame is hidden
                // and the detail frame shown.
                findViewById(R.id.student_brief_list_frame).setVisibility(View.GONE);
                findViewById(R.id.student_detail_list_frame).setVisibility(View.VISIBLE);
                Fragment f = getSupportFragmentManager().findFragmentByTag("teamstudentdetaillist");
                // The fragment is added under its tag only the first time; later calls find it by
                // tag and take the show branch.
                if( f == null ){
                    getSupportFragmentManager().beginTransaction().add(R.id.student_detail_list_frame,detailFragment,"teamstudentdetaillist").commit();
                }
                else{
                    trans.show(detailFragment);
                }
            }
            catch (Exception e){
                Log.e("TeamStudentListActivity","showDetailFragment error = "+e.getMessage(),e);
            }
        }
    }

    private void showBriefFragment(){
        if(showingBrief){
            try {
                switchButton.setImageResource(R.drawable.icon_brief);
                FragmentTransaction  trans = getSupportFragmentManager().beginTransaction();
                if(briefFragment == null) {
                    briefFragment = new TeamStudentBriefFragment();
                    briefFragment.setStudentListProvider(this);
                }
                if(detailFragment != null) trans.hide(detailFragment) ;
                findViewById(R.id.student_brief_list_frame).setVisibility(View.VISIBLE);
                findViewById(R.id.student_detail_list_frame).setVisibility(View.GONE);
                Fragment f = getSupportFragmentManager().findFragmentByTag("teamstudentbrieflist");
                if( f == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.student_brief_list_frame,briefFragment,"teamstudentbrieflist").commit();
                }
                else{
                    trans.show(briefFragment);
                }
            }
            catch (Exception e){
                Log.e("TeamStudentListActivity","showBriefFragment error = "+e.getMessage(),e);
            }
        }
    }

    private void toggleFragment(){
        // The flag is flipped first because each show method checks it and does nothing when it
        // does not match.
        showingBrief = !showingBrief;
        if(showingBrief){
            showBriefFragment();
        }
        else{
            showDetailFragment();
        }
    }

    private void openTeamOverall(){
        Intent teamOverallIntent = new Intent(this, TeamOverallDataActivity.class);
        // Uses a default title when the title view is missing; the list is attached only when it
        // holds rows.
        String teamName = titleText !=null ? titleText.getText().toString() :"球队";
        teamOverallIntent.putExtra("team_name",teamName);
        teamOverallIntent.putExtra("team_id",teamId);
        if(students != null && students.size() > 0)
            teamOverallIntent.putExtra("all_student_list", students);
        startActivity(teamOverallIntent);
    }

    @Override
    public void setStudents(ArrayList<SchoolStudent> students) {
        storeStudents(students);
    }

    @Override
    public ArrayList<SchoolStudent> getStudents() {
        return resetChipsAndGetStudents();
    }

    public void storeStudents(ArrayList<SchoolStudent> students){
        this.students = students;
    }

    @Override
    public int getTeamId() {
        return teamId;
    }

    /**
     * Every cached student's chip index goes back to 0 before the list is returned, so a fragment
     * reusing it starts from the first reading; a null list is returned as null.
     */
    public ArrayList<SchoolStudent> resetChipsAndGetStudents(){
        if(students != null) {
            for (SchoolStudent student : students) {
                student.setChipInfoIndex(0);
            }
        }
        return students;
    }

    @Override
    public void onClick(View v) {
        // Matches the back, switch and overview buttons; any other view does nothing.
        switch (v.getId()){
            case R.id.toolbar_left_btn:
                finish();
                break;
            case R.id.img_brief_detail_switch:
                toggleFragment();
                break;
            case R.id.img_team_overall:
                openTeamOverall();
                break;
        }
    }
}
