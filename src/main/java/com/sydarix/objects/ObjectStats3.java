/*
 * Holds one pID string with three boxed Integer values as a serializable bean, set either through
 * the four-argument constructor or the setters.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectStats3 implements Serializable {

    private static final long serialVersionUID = -2737058719590367123L;
    /**
     * These are Integer, not int, so each may be null: they read null after the empty constructor,
     * and unboxing a null one into an int throws NullPointerException.
     */
    private Integer val1, val2, val3;
    private String pID;

    public ObjectStats3() {

    }

    public ObjectStats3(String pID, Integer val1, Integer val2, Integer val3) {
        this.pID = pID;
        this.val1 = val1;
        this.val2 = val2;
        this.val3 = val3;
    }

    public Integer getVal3() {
        return val3;
    }

    public void setVal3(Integer val3) {
        this.val3 = val3;
    }

    public String getpID() {
        return pID;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public Integer getVal1() {
        return val1;
    }

    public void setVal1(Integer val1) {
        this.val1 = val1;
    }

    public Integer getVal2() {
        return val2;
    }

    public void setVal2(Integer val2) {
        this.val2 = val2;
    }
}
