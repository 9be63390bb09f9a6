/*
 * Carries one fixture as String fields plus a boxed Long id, with a plain getter and setter per
 * field and no validation or conversion. It implements Serializable with a fixed serialVersionUID,
 * so instances can be written and read back with Java object serialization while the field set
 * stays compatible.
 */
package com.sydarix.objects;

import java.io.Serializable;

public class ObjectFixture implements Serializable {

    /**
     * Deserialization compares this value with the one recorded in the stream. Changing it makes
     * previously serialized fixtures fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 481619841L;

    private String dt, tm, ts_nm, t1s, t2s, ts_id, t1p, t2p, r, t1N, ts_countryFK, t2N, tt_id;
    /**
     * id is a boxed Long, so getId may return null, and unboxing that result throws
     * NullPointerException.
     */
    private Long id;

    public String getTt_id() {
        return tt_id;
    }

    public void setTt_id(String tt_id) {
        this.tt_id = tt_id;
    }

    public String getTs_countryFK() {
        return ts_countryFK;
    }

    public void setTs_countryFK(String ts_countryFK) {
        this.ts_countryFK = ts_countryFK;
    }

    public String getT1i() {
        return t1i;
    }

    public void setT1p(String t1p) {
        this.t1p = t1p;
    }

    public String getT2p() {
        return t2p;
    }

    public void setT2p(String t2p) {
        this.t2p = t2p;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * t1i and t2i are declared after several methods but are still ordinary instance fields. Java
     * serialization matches fields by name, so their place in the source does not matter.
     */
    private String t1i;
    private String t2i;

    public void setT1i(String t1i) {
        this.t1i = t1i;
    }

    public String getT2i() {
        return t2i;
    }

    public void setT2i(String t2i) {
        this.t2i = t2i;
    }

    public String getTs_id() {
        return ts_id;
    }

    public void setTs_id(String ts_id) {
        this.ts_id = ts_id;
    }

    public String getTs_nm() {
        return ts_nm;
    }

    public void setTs_nm(String ts_nm) {
        this.ts_nm = ts_nm;
    }

    public String getT1p() {
        return t1p;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getTm() {
        return tm;
    }

    public String getT1s() {
        return t1s;
    }

    public void setT1s(String t1s) {
        this.t1s = t1s;
    }

    public String getT2N() {
        return t2N;
    }

    public void setT2N(String t2n) {
        t2N = t2n;
    }

    public String getT2s() {
        return t2s;
    }

    public void setT2s(String t2s) {
        this.t2s = t2s;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getT1N() {
        return t1N;
    }

    public void setT1N(String t1n) {
        t1N = t1n;
    }

}
