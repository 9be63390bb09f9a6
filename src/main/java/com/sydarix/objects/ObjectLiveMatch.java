/*
 * Carries one live match as primitive ids plus String fields, each exposed through a plain getter
 * and setter with no checks. It is Serializable with its own fixed serialVersionUID. Because the
 * id fields are primitive long and int, an unset value reads as 0 rather than null, while every
 * String field reads null until set.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectLiveMatch implements Serializable {

    /**
     * Deserialization checks this value. Changing it makes streams written with the old value fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 481619341L;

    /**
     * The five long fields take the full 64-bit range. cFK and tsID are int, so a value above
     * Integer.MAX_VALUE cannot be stored in them.
     */
    private long tID, eID, t1ID, t2ID, ttID;
    private String sts, time, t1R, t1NM, cNM, ttNM, t2NM, t2R, tsNm, t1Pen, t2PEn, stsG;
    private int cFK, tsID;

    public String getTsNm() {
        return tsNm;
    }

    public void setTsNm(String tsNm) {
        this.tsNm = tsNm;
    }

    public String getTtNM() {
        return ttNM;
    }

    /**
     * Accessor names keep the field casing as it stands, such as settID, gettID and geteID. Any
     * code that looks up accessors by name must match them exactly.
     */
    public void settID(long tID) {
        this.tID = tID;
    }

    public int getTsID() {
        return tsID;
    }

    public void setTsID(int tsID) {
        this.tsID = tsID;
    }

    public String getTime() {
        return time;
    }

    public void setTtNM(String ttNM) {
        this.ttNM = ttNM;
    }

    public long geteID() {
        return eID;
    }

    public void seteID(long eID) {
        this.eID = eID;
    }

    public int getcFK() {
        return cFK;
    }

    public void setcFK(int cFK) {
        this.cFK = cFK;
    }

    public String getcNM() {
        return cNM;
    }

    public void setcNM(String cNM) {
        this.cNM = cNM;
    }

    public long getTtID() {
        return ttID;
    }

    public void setTtID(long ttID) {
        this.ttID = ttID;
    }

    public void setT1NM(String t1nm) {
        t1NM = t1nm;
    }

    public String getT2NM() {
        return t2NM;
    }

    public void setT2NM(String t2nm) {
        t2NM = t2nm;
    }

    public String getT1R() {
        return t1R;
    }

    public void setT1R(String t1r) {
        t1R = t1r;
    }

    public String getT2R() {
        return t2R;
    }

    public void setT2R(String t2r) {
        t2R = t2r;
    }

    public String getSts() {
        return sts;
    }

    public long gettID() {
        return tID;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getT1NM() {
        return t1NM;
    }

    public String getT1Pen() {
        return t1Pen;
    }

    public void setT1Pen(String t1Pen) {
        this.t1Pen = t1Pen;
    }

    public String getT2PEn() {
        return t2PEn;
    }

    public void setT2PEn(String t2PEn) {
        this.t2PEn = t2PEn;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public long getT1ID() {
        return t1ID;
    }

    public void setT1ID(long t1id) {
        t1ID = t1id;
    }

    public long getT2ID() {
        return t2ID;
    }

    public void setT2ID(long t2id) {
        t2ID = t2id;
    }

    public String getStsG() {
        return stsG;
    }

    public void setStsG(String stsG) {
        this.stsG = stsG;
    }

}
