/*
 * Holds one match's data as a mutable bean that Java serialization can write and read back: both
 * teams' names, ids and result strings, the status, date, round, venue and spectators, and lists
 * of incidents, two lineups, stats, head-to-head fixtures and each team's recent fixtures. Every
 * field starts null or zero after the no-arg constructor and is filled one at a time through
 * setters. No method checks, derives or combines anything, so callers must handle fields that were
 * never set. Lists are stored and returned by reference, so a list a caller passes to a setter and
 * later changes also changes what the getter returns.
 */
package com.sydarix.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjectMatch implements Serializable {
    /**
     * Java serialization compares this value when reading a stream; changing it makes objects
     * written with the old value fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 481619841L;

    /**
     * Leaves every list and string null and every long at 0, so readers must null-check the lists
     * before iterating them.
     */
    public ObjectMatch() {

    }

    private ArrayList<ObjectIncident> incidents;
    private ArrayList<ObjectLineup> lineup1;
    private ArrayList<ObjectLineup> lineup2;
    private ArrayList<ObjectFixture> head2Head;
    private ArrayList<ObjectStats> stats;
    private ArrayList<ObjectFixture> lastMatches1;//last matches team 1
    private ArrayList<ObjectFixture> lastMatches2;//last matches team 2
    /**
     * tsStartDate and tsEndDate are plain strings; no date format is checked or parsed here.
     */
    private String tsStartDate, tsEndDate, ttID;
    /**
     * eventID is a primitive long, so a match whose id was never set reads 0 rather than null, and
     * that can't be told apart from a real id of 0.
     */
    private long eventID;
    private String spectators;
    /**
     * Scores, including the half and penalty values, are kept as strings, so no arithmetic or
     * comparison happens here, and an unset score is null rather than 0.
     */
    private String res1, res2, res1Pen, res2Pen, status, tsId, date, round, team1name, team2name, res1half, res2half, tsGender, tsName, tsCFK;
    private String venue;
    /**
     * Both team ids also read 0 when never set.
     */
    private long team1id, team2id;


    public ArrayList<ObjectFixture> getLastMatches1() {
        return lastMatches1;
    }

    public void setLastMatches1(ArrayList<ObjectFixture> lastMatches1) {
        this.lastMatches1 = lastMatches1;
    }

    public ArrayList<ObjectFixture> getLastMatches2() {
        return lastMatches2;
    }

    public void setLastMatches2(ArrayList<ObjectFixture> lastMatches2) {
        this.lastMatches2 = lastMatches2;
    }

    public String getSpectators() {
        return spectators;
    }

    public void setSpectators(String spectators) {
        this.spectators = spectators;
    }

    public String getRes1() {
        return res1;
    }

    public void setRes1(String res1) {
        this.res1 = res1;
    }

    public String getRes1half() {
        return res1half;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRes1Pen() {
        return res1Pen;
    }

    public void setRes1Pen(String res1Pen) {
        this.res1Pen = res1Pen;
    }

    public String getRes2Pen() {
        return res2Pen;
    }

    public void setRes2Pen(String res2Pen) {
        this.res2Pen = res2Pen;
    }

    public long getEventID() {
        return eventID;
    }

    public void setEventID(long eventID) {
        this.eventID = eventID;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setRes1half(String res1half) {
        this.res1half = res1half;
    }

    public String getRes2() {
        return res2;
    }

    public void setRes2(String res2) {
        this.res2 = res2;
    }

    public void setTsId(String tsId) {
        this.tsId = tsId;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this match for every holder of the reference.
     */
    public ArrayList<ObjectFixture> getHead2Head() {
        return head2Head;
    }

    public void setHead2Head(ArrayList<ObjectFixture> head2Head) {
        this.head2Head = head2Head;
    }

    public ArrayList<ObjectStats> getStats() {
        return stats;
    }

    public String getRes2half() {
        return res2half;
    }

    public void setRes2half(String res2half) {
        this.res2half = res2half;
    }

    public String getTeam1name() {
        return team1name;
    }

    public void setTeam1name(String team1name) {
        this.team1name = team1name;
    }

    public ArrayList<ObjectIncident> getIncidents() {
        return incidents;
    }

    public void setIncidents(ArrayList<ObjectIncident> incidents) {
        this.incidents = incidents;
    }

    public ArrayList<ObjectLineup> getLineup1() {
        return lineup1;
    }

    public void setLineup1(ArrayList<ObjectLineup> lineup1) {
        this.lineup1 = lineup1;
    }

    public ArrayList<ObjectLineup> getLineup2() {
        return lineup2;
    }

    public void setLineup2(ArrayList<ObjectLineup> lineup2) {
        this.lineup2 = lineup2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTsId() {

        return tsId;
    }

    public void setStats(ArrayList<ObjectStats> stats) {
        this.stats = stats;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public long getTeam1id() {
        return team1id;
    }

    public void setTeam1id(long team1id) {
        this.team1id = team1id;
    }

    public String getTeam2name() {
        return team2name;
    }

    public void setTeam2name(String team2name) {
        this.team2name = team2name;
    }

    public long getTeam2id() {
        return team2id;
    }

    public void setTeam2id(long team2id) {
        this.team2id = team2id;
    }

    public String getTsName() {
        return tsName;
    }

    public void setTsName(String tsName) {
        this.tsName = tsName;
    }

    public String getTsGender() {
        return tsGender;
    }

    public void setTsGender(String tsGender) {
        this.tsGender = tsGender;
    }

    public String getTsCFK() {
        return tsCFK;
    }

    public void setTsEndDate(String tsEndDate) {
        this.tsEndDate = tsEndDate;
    }

    public String getTtID() {
        return ttID;
    }

    public void setTtID(String ttID) {
        this.ttID = ttID;
    }

    public void setTsCFK(String tsCFK) {
        this.tsCFK = tsCFK;
    }

    public String getTsStartDate() {
        return tsStartDate;
    }

    public void setTsStartDate(String tsStartDate) {
        this.tsStartDate = tsStartDate;
    }

    public String getTsEndDate() {
        return tsEndDate;
    }
}
