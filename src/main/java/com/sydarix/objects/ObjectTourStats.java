/*
 * A serializable bean of one competition's season totals: eighteen int counters and one list of
 * score counts, each with a plain getter and setter. Nothing is derived inside it, so whoever
 * fills it decides every value. The whole object, list included, can go through Java serialization
 * because ArrayList and ObjectStringInt are both Serializable.
 */
package com.sydarix.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Season totals of a competition; listReslutsCount holds each final score with how often it
 * occurred.
 */
public class ObjectTourStats implements Serializable {

    /**
     * Changing this id makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 481619849L;
    /**
     * Every counter starts at zero and none is checked against another; for instance, nothing
     * enforces that statsGamesTotal equals statsGamesHomeWin + statsGamesAwayWin + statsGamesDraw,
     * or that statsGoalsTotal equals home plus away goals.
     */
    private int statsGamesTotal, statsGoalsTotal, statsGoalsHome, statsGoalsAway, statsGamesShotoutTotal, statsGamesShotoutHome,
            statsGamesShotoutAway, statsGamesNoScoreTotal, statsGamesNoScoreHome, statsGamesNoScoreAway, statsGoalsOver05, statsGoalsOver15,
            statsGoalsOver25, statsGoalsOver35, statsGoalsOver45, statsGamesHomeWin, statsGamesAwayWin, statsGamesDraw;
    /**
     * Null until setListReslutsCount runs; each entry pairs a score text with its count, for
     * example "1:0" with 5.
     */
    private ArrayList<ObjectStringInt> listReslutsCount;

    public ObjectTourStats() {
    }

    /**
     * Each getter below returns the stored value unchanged, and zero for a counter that was never
     * set.
     */
    public int getStatsGamesTotal() {
        return statsGamesTotal;
    }

    /**
     * Setters accept any int, negative values included, and overwrite the previous value.
     */
    public void setStatsGamesTotal(int statsGamesTotal) {
        this.statsGamesTotal = statsGamesTotal;
    }

    public int getStatsGoalsTotal() {
        return statsGoalsTotal;
    }

    public void setStatsGoalsTotal(int statsGoalsTotal) {
        this.statsGoalsTotal = statsGoalsTotal;
    }

    public int getStatsGoalsHome() {
        return statsGoalsHome;
    }

    public void setStatsGoalsHome(int statsGoalsHome) {
        this.statsGoalsHome = statsGoalsHome;
    }

    public int getStatsGoalsAway() {
        return statsGoalsAway;
    }

    public void setStatsGoalsAway(int statsGoalsAway) {
        this.statsGoalsAway = statsGoalsAway;
    }

    public int getStatsGamesShotoutTotal() {
        return statsGamesShotoutTotal;
    }

    public void setStatsGamesShotoutTotal(int statsGamesShotoutTotal) {
        this.statsGamesShotoutTotal = statsGamesShotoutTotal;
    }

    public int getStatsGamesShotoutHome() {
        return statsGamesShotoutHome;
    }

    public void setStatsGamesShotoutHome(int statsGamesShotoutHome) {
        this.statsGamesShotoutHome = statsGamesShotoutHome;
    }

    public int getStatsGamesShotoutAway() {
        return statsGamesShotoutAway;
    }

    public void setStatsGamesShotoutAway(int statsGamesShotoutAway) {
        this.statsGamesShotoutAway = statsGamesShotoutAway;
    }

    public int getStatsGamesNoScoreTotal() {
        return statsGamesNoScoreTotal;
    }

    public void setStatsGamesNoScoreTotal(int statsGamesNoScoreTotal) {
        this.statsGamesNoScoreTotal = statsGamesNoScoreTotal;
    }

    public int getStatsGamesNoScoreHome() {
        return statsGamesNoScoreHome;
    }

    public void setStatsGamesNoScoreHome(int statsGamesNoScoreHome) {
        this.statsGamesNoScoreHome = statsGamesNoScoreHome;
    }

    public int getStatsGamesNoScoreAway() {
        return statsGamesNoScoreAway;
    }

    public void setStatsGamesNoScoreAway(int statsGamesNoScoreAway) {
        this.statsGamesNoScoreAway = statsGamesNoScoreAway;
    }

    /**
     * The five Over counters are stored side by side like the others; nothing here relates one to
     * another.
     */
    public int getStatsGoalsOver05() {
        return statsGoalsOver05;
    }

    public void setStatsGoalsOver05(int statsGoalsOver05) {
        this.statsGoalsOver05 = statsGoalsOver05;
    }

    public int getStatsGoalsOver15() {
        return statsGoalsOver15;
    }

    public void setStatsGoalsOver15(int statsGoalsOver15) {
        this.statsGoalsOver15 = statsGoalsOver15;
    }

    public int getStatsGoalsOver25() {
        return statsGoalsOver25;
    }

    public void setStatsGoalsOver25(int statsGoalsOver25) {
        this.statsGoalsOver25 = statsGoalsOver25;
    }

    public int getStatsGoalsOver35() {
        return statsGoalsOver35;
    }

    public void setStatsGoalsOver35(int statsGoalsOver35) {
        this.statsGoalsOver35 = statsGoalsOver35;
    }

    public int getStatsGoalsOver45() {
        return statsGoalsOver45;
    }

    public void setStatsGoalsOver45(int statsGoalsOver45) {
        this.statsGoalsOver45 = statsGoalsOver45;
    }

    public int getStatsGamesHomeWin() {
        return statsGamesHomeWin;
    }

    public void setStatsGamesHomeWin(int statsGamesHomeWin) {
        this.statsGamesHomeWin = statsGamesHomeWin;
    }

    public int getStatsGamesAwayWin() {
        return statsGamesAwayWin;
    }

    public void setStatsGamesAwayWin(int statsGamesAwayWin) {
        this.statsGamesAwayWin = statsGamesAwayWin;
    }

    public int getStatsGamesDraw() {
        return statsGamesDraw;
    }

    public void setStatsGamesDraw(int statsGamesDraw) {
        this.statsGamesDraw = statsGamesDraw;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's list; it is null when
     * no list was ever set.
     */
    public ArrayList<ObjectStringInt> getListReslutsCount() {
        return listReslutsCount;
    }

    /**
     * The reference is kept as given, without a copy, so later changes to the caller's list show
     * up here.
     */
    public void setListReslutsCount(ArrayList<ObjectStringInt> listReslutsCount) {
        this.listReslutsCount = listReslutsCount;
    }
}
