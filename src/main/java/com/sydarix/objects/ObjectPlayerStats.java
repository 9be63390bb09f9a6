/*
 * Holds one player stats entry, the kind kept in ObjectPlayer's stats list, as a serializable bean
 * of three ints, three strings and two longs. Nothing is validated or computed here, so every
 * value is exactly what the caller set.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectPlayerStats implements Serializable {

    private static final long serialVersionUID = 481619841L;
    /**
     * All numeric fields are primitives, so an entry that was never filled reads 0, not null, for
     * count, type and each id.
     */
    private int count, c_id, type;
    private String season, ts_nm, t_nm;
    private long ts_id, t_id;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getT_id() {
        return t_id;
    }

    public void setT_id(long t_id) {
        this.t_id = t_id;
    }

    public String getT_nm() {
        return t_nm;
    }

    public void setT_nm(String t_nm) {
        this.t_nm = t_nm;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public long getTs_id() {
        return ts_id;
    }

    public void setTs_id(long ts_id) {
        this.ts_id = ts_id;
    }

    public String getTs_nm() {
        return ts_nm;
    }

    public void setTs_nm(String ts_nm) {
        this.ts_nm = ts_nm;
    }

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }
}
