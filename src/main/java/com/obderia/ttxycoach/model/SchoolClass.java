/*
 * Read-only: with no setters or constructor arguments, both fields can only be filled by a mapper
 * writing them directly.
 */
package com.obderia.ttxycoach.model;

/**
 * A class of a grade, shown as a team. teamId is 0, and name is null, until set by the JSON.
 */
public class SchoolClass {

    private int teamId;
    private String name;

    public String getName() {
        return name;
    }

    public int getTeamId() {
        return teamId;
    }
}
