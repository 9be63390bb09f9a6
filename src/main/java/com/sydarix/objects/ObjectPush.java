/*
 * Carries one push message about an event: the event id, an int type, a free string argument, and
 * both teams' names, ids and scores, with the ids and scores held as strings. It is built either
 * empty and filled through setters or in one step through the nine-argument constructor.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectPush implements Serializable {


    private static final long serialVersionUID = -2737058719590367123L;

    private String team1, team2, team1ID, team2ID, team1Score, team2Score, arg;
    private int type;
    /**
     * eventId is boxed, so it is null when built with the empty constructor and never set, and
     * unboxing it then throws NullPointerException.
     */
    private Long eventId;

    public ObjectPush() {

    }

    /**
     * Argument order differs from the field order: type comes before arg, and the six team strings
     * follow as both names, then both ids, then both scores; swapping two of these strings still
     * compiles, so check the order at each call.
     */
    public ObjectPush(Long eventId, int type, String arg, String team1, String team2, String team1ID, String team2ID, String team1Score, String team2Score) {
        this.eventId = eventId;
        this.type = type;
        this.arg = arg;
        this.team1 = team1;
        this.team2 = team2;
        this.team1ID = team1ID;
        this.team2ID = team2ID;
        this.team1Score = team1Score;
        this.team2Score = team2Score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public String getTeam1Score() {
        return team1Score;
    }

    public void setTeam1Score(String team1Score) {
        this.team1Score = team1Score;
    }

    public String getTeam2Score() {
        return team2Score;
    }

    public void setTeam2ID(String team2ID) {
        this.team2ID = team2ID;
    }

    public String getTeam1ID() {
        return team1ID;
    }

    public void setTeam1ID(String team1ID) {
        this.team1ID = team1ID;
    }

    public String getArg() {
        return arg;
    }

    public void setTeam2Score(String team2Score) {
        this.team2Score = team2Score;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getTeam2ID() {
        return team2ID;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }
}
