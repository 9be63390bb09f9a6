/*
 * Holds one standings row with its last and next matches, each a list of ObjectStandingMatch. It
 * is Serializable and built either empty and filled through setters or fully through the
 * five-argument constructor.
 */
package com.sydarix.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectStandingLastNext implements Serializable {

    private static final long serialVersionUID = 6300997764070286996L;
    private String id;
    private String nm;
    /**
     * ps is a primitive int, so it reads 0 until set.
     */
    private int ps;
    private ArrayList<ObjectStandingMatch> listMatchesLast;
    private ArrayList<ObjectStandingMatch> listMatchesNext;

    public ObjectStandingLastNext() {
    }

    /**
     * Stores both lists by reference; passing null leaves the matching getter returning null, and
     * passing the same list for last and next makes them one shared list.
     */
    public ObjectStandingLastNext(String id, String nm, int ps, ArrayList<ObjectStandingMatch> listMatchesLast, ArrayList<ObjectStandingMatch> listMatchesNext) {
        this.id = id;
        this.nm = nm;
        this.ps = ps;
        this.listMatchesLast = listMatchesLast;
        this.listMatchesNext = listMatchesNext;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ObjectStandingMatch> getListMatchesLast() {
        return listMatchesLast;
    }

    public void setListMatchesLast(ArrayList<ObjectStandingMatch> listMatchesLast) {
        this.listMatchesLast = listMatchesLast;
    }

    public ArrayList<ObjectStandingMatch> getListMatchesNext() {
        return listMatchesNext;
    }

    public void setListMatchesNext(ArrayList<ObjectStandingMatch> listMatchesNext) {
        this.listMatchesNext = listMatchesNext;
    }

    public void setId(String id) {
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
}
