package com.sydarix.objects;

import java.io.Serializable;

/**
 * One match event. number 1 is the home side, 2 the away side; inc_id is the event type and time
 * the minute.
 */
public class ObjectIncident implements Serializable {

    private static final long serialVersionUID = 481619847L;
    private int number, inc_id;
    private long pId;
    private String player, time;

    public ObjectIncident() {
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getpId() {
        return pId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public int getInc_id() {
        return inc_id;
    }

    public void setInc_id(int inc_id) {
        this.inc_id = inc_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
