/*
 * Holds one player's record for Java serialization: a boxed id, several short-named string fields,
 * an int, and two lists of ObjectPlayerTeams and ObjectPlayerStats entries. Each field is set and
 * read only through plain accessors with no checks, and both lists are kept by reference.
 */
package com.sydarix.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectPlayer implements Serializable {
    private static final long serialVersionUID = 481619841L;
    /**
     * id is a boxed Long, so an unset player returns null from getId, and unboxing that into a
     * long throws NullPointerException.
     */
    private Long id;
    private String nm, pos, h, dob, cnm, w;
    /**
     * cFk is a primitive int and reads 0 until it is set.
     */
    private int cFk;
    private ArrayList<ObjectPlayerTeams> playerTeams;
    private ArrayList<ObjectPlayerStats> playerStats;

    public ObjectPlayer() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNm() {
        return nm;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public int getcFk() {
        return cFk;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getH() {
        return h;
    }

    public void setcFk(int cFk) {
        this.cFk = cFk;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCnm() {
        return cnm;
    }

    public void setCnm(String cnm) {
        this.cnm = cnm;
    }

    public ArrayList<ObjectPlayerTeams> getPlayerTeams() {
        return playerTeams;
    }

    public void setPlayerTeams(ArrayList<ObjectPlayerTeams> playerTeams) {
        this.playerTeams = playerTeams;
    }

    public ArrayList<ObjectPlayerStats> getPlayerStats() {
        return playerStats;
    }

    public void setPlayerStats(ArrayList<ObjectPlayerStats> playerStats) {
        this.playerStats = playerStats;
    }
}
