package com.sydarix.objects;

import java.io.Serializable;

/**
 * One badge of a last/next row: result is "home"/"away" for next matches and "w"/"l"/"d" for
 * last ones; teamID is the opponent.
 */
public class ObjectStandingMatch implements Serializable {

    private static final long serialVersionUID = 481619843L;
    private long id, teamID;
    private String result;

    public ObjectStandingMatch() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getTeamID() {
        return teamID;
    }

    public void setTeamID(long teamID) {
        this.teamID = teamID;
    }
}
