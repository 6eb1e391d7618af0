/*
 * Names a group and holds its list of SchoolClass teams; both stay null until set, and getTeams
 * returns the stored list itself.
 */
package com.obderia.ttxycoach.model;

import java.util.List;

public class SchoolGrade {

    private static final String TAG = "SchoolGrade";

    private String groupName;
    private List<SchoolClass> teams;

    public SchoolGrade() {

    }

    public String getGroupName() {
        return groupName;
    }

    public List<SchoolClass> getTeams() {
        return teams;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTeams(List<SchoolClass> teams) {
        this.teams = teams;
    }
}
