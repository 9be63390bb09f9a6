/*
 * Holds two long ids, two name strings and two int counts as a serializable bean, set either
 * through the five-argument constructor or the setters.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectTopPlayer implements Serializable {

    private static final long serialVersionUID = 456465406L;
    private long tid, pID;
    private String tNM, pNM;
    private int ppo, ppt;

    public ObjectTopPlayer() {
        super();
    }

    /**
     * This constructor never sets pID, so it stays 0 until setpID is called; the explicit super()
     * calls only run Object's constructor.
     */
    public ObjectTopPlayer(long tid, String tNM, String pNM, int ppo, int ppt) {
        super();
        this.tid = tid;
        this.tNM = tNM;
        this.pNM = pNM;
        this.ppo = ppo;
        this.ppt = ppt;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String gettNM() {
        return tNM;
    }

    public int getPpo() {
        return ppo;
    }

    public void setPpo(int ppo) {
        this.ppo = ppo;
    }

    public int getPpt() {
        return ppt;
    }

    public void setPpt(int ppt) {
        this.ppt = ppt;
    }

    public void settNM(String tNM) {
        this.tNM = tNM;
    }

    public String getpNM() {
        return pNM;
    }

    public void setpNM(String pNM) {
        this.pNM = pNM;
    }

    public long getpID() {
        return pID;
    }

    public void setpID(long pID) {
        this.pID = pID;
    }
}
