package com.sydarix.objects;

import java.io.Serializable;

/**
 * A text with a count, e.g. a result "2:1" seen 3 times, or a minute with an incident code.
 */
public class ObjectStringInt implements Serializable {

    private static final long serialVersionUID = 481619844L;
    private String mString;
    private int mInt;

    public ObjectStringInt() {
    }

    public ObjectStringInt(String mString, int mInt) {
        this.mString = mString;
        this.mInt = mInt;
    }

    public String getmString() {
        return mString;
    }

    public void setmString(String mString) {
        this.mString = mString;
    }

    public int getmInt() {
        return mInt;
    }

    public void setmInt(int mInt) {
        this.mInt = mInt;
    }
}
