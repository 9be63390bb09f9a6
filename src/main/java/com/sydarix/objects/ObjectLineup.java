/*
 * A serializable bean for one lineup entry: a no-argument constructor and a plain getter and
 * setter per field, none of which checks its value.
 */
package com.sydarix.objects;

import java.io.Serializable;

/**
 * One lineup entry; consecutive entries with the same type form one group.
 */
public class ObjectLineup implements Serializable {

    private static final long serialVersionUID = 481619848L;
    /**
     * PushRegistry.getLineupTitle turns type 1 into the starting title, 2 into substitutes and 3
     * into coach, and any other value into an empty string.
     */
    private int type, shirt;
    private long pId;
    private String name;

    public ObjectLineup() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getpId() {
        return pId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShirt() {
        return shirt;
    }

    public void setShirt(int shirt) {
        this.shirt = shirt;
    }
}
