/*
 * Holds one team entry for a player, the kind kept in ObjectPlayer's team list: a long id, an int
 * and four strings, set and read through plain accessors. Being Serializable lets it be written
 * inside a serialized ObjectPlayer's list.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectPlayerTeams implements Serializable {
    private static final long serialVersionUID = 481619841L;
    private String tNm, df, dt, act;
    /**
     * tID and tCfk read 0 when never set.
     */
    private long tID;
    private int tCfk;

    public ObjectPlayerTeams() {
    }

    public long gettID() {
        return tID;
    }

    public void settID(long tID) {
        this.tID = tID;
    }

    public String gettNm() {
        return tNm;
    }

    public void settNm(String tNm) {
        this.tNm = tNm;
    }

    public int gettCfk() {
        return tCfk;
    }

    public void settCfk(int tCfk) {
        this.tCfk = tCfk;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }
}
