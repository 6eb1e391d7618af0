package com.obderia.ttxycoach.model;

import android.graphics.Bitmap;

/**
 * teamId is 0, and name and teamLogo are null, until set. The logo is held as an in-memory
 * Bitmap, transient, so Gson neither reads nor writes it.
 */
public class SchoolTeam {

    private static final String TAG = "SchoolTeam";

    private transient Bitmap teamLogo;
    private int teamId;
    private String name;

    public SchoolTeam() {

    }

    public String getName() {
        return name;
    }

    public int getTeamId() {
        return teamId;
    }

    public Bitmap getTeamLogo() {
        return teamLogo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setTeamLogo(Bitmap teamLogo) {
        this.teamLogo = teamLogo;
    }
}
