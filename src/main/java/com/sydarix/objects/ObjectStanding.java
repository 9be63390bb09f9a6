/*
 * A serializable bean for one table row whose getters and setters only store and return values;
 * nothing is computed or checked.
 */
package com.sydarix.objects;

import java.io.Serializable;

/**
 * One table row. gaGf holds goals for and against as "for:against".
 */
public class ObjectStanding implements Serializable {

    private static final long serialVersionUID = 481619842L;
    private long id;
    /**
     * gaGf stays text, so any numeric use must split it at the colon; for example, "34:12" gives
     * 34 for and 12 against.
     */
    private String nm, gaGf;
    /**
     * The counts are independent: nothing keeps pg equal to w + d + l, or keeps pt in line with
     * them.
     */
    private int ps, pg, w, d, l, pt;

    public ObjectStanding() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public int getPg() {
        return pg;
    }

    public void setPg(int pg) {
        this.pg = pg;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public int getL() {
        return l;
    }

    public void setL(int l) {
        this.l = l;
    }

    public String getGaGf() {
        return gaGf;
    }

    public void setGaGf(String gaGf) {
        this.gaGf = gaGf;
    }

    public int getPt() {
        return pt;
    }

    public void setPt(int pt) {
        this.pt = pt;
    }
}
