/*
 * A serializable pair of int values under one string id, built empty and filled through setters,
 * or all at once through the three-argument constructor.
 */
package com.sydarix.objects;

import java.io.Serializable;

/**
 * Like ObjectStats3 with two values: val1 for the first team, val2 for the second.
 */
public class ObjectStats2 implements Serializable {

    private static final long serialVersionUID = -2737058719590367124L;
    private int val1, val2;
    private String pID;

    public ObjectStats2() {
    }

    /**
     * Arguments go in the order id, first value, second value; for example, new ObjectStats2("a",
     * 2, 1) stores val1 2 and val2 1.
     */
    public ObjectStats2(String pID, int val1, int val2) {
        this.pID = pID;
        this.val1 = val1;
        this.val2 = val2;
    }

    public String getpID() {
        return pID;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public int getVal1() {
        return val1;
    }

    public void setVal1(int val1) {
        this.val1 = val1;
    }

    public int getVal2() {
        return val2;
    }

    public void setVal2(int val2) {
        this.val2 = val2;
    }
}
