/*
 * Holds two strings, a string list, two long ids, a list of Long ids and an int as a serializable
 * bean. It has only a no-arg constructor, so every field is filled through setters and lists stay
 * null until set.
 */
package com.sydarix.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectTourCustom implements Serializable {

    private static final long serialVersionUID = 1L;
    private String sNM, cNM;
    /**
     * sNMs and sIDs are separate lists stored by reference; nothing here keeps their sizes or
     * order in step.
     */
    private ArrayList<String> sNMs;
    private long ttID, tID;
    private ArrayList<Long> sIDs;
    /**
     * cID is a primitive int and reads 0 until set.
     */
    private int cID;

    public ObjectTourCustom() {
        super();
    }

    public int getcID() {
        return cID;
    }

    public void setcID(int cID) {
        this.cID = cID;
    }

    public String getcNM() {
        return cNM;
    }

    public void setcNM(String cNM) {
        this.cNM = cNM;
    }

    public void setsNM(String sNM) {
        this.sNM = sNM;
    }

    public ArrayList<Long> getsIDs() {
        return sIDs;
    }

    public void setsIDs(ArrayList<Long> sIDs) {
        this.sIDs = sIDs;
    }

    public ArrayList<String> getsNMs() {
        return sNMs;
    }

    public void setsNMs(ArrayList<String> sNMs) {
        this.sNMs = sNMs;
    }

    public long getTtID() {
        return ttID;
    }

    public void setTtID(long ttID) {
        this.ttID = ttID;
    }

    public long gettID() {
        return tID;
    }

    public void settID(long tID) {
        this.tID = tID;
    }

    public String getsNM() {
        return sNM;
    }
}
