/*
 * Holds one stat line as three strings, tID, pID and val, for Java serialization; nothing is
 * parsed, so val stays whatever text the caller gave.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectStats implements Serializable {


    private static final long serialVersionUID = -2737058719590367123L;

    private String tID, pID, val;

    public ObjectStats() {
    }

    /**
     * Sets all three fields in one step, in the order tID, pID, val.
     */
    public ObjectStats(String tID, String pID, String val) {
        this.tID = tID;
        this.pID = pID;
        this.val = val;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String gettID() {
        return tID;
    }

    public void settID(String tID) {
        this.tID = tID;
    }

    public String getpID() {
        return pID;
    }
}
