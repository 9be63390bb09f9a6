/*
 * Bundles the data for one league into one mutable holder: feed lists, fixtures, teams, player
 * leaderboards, standings tables, a statistics object, String lookup maps, one enable flag per
 * leaderboard, and server messages. There is no logic. Each setter stores the reference it
 * receives and each getter hands that same reference back, so a list or map edited through a
 * getter changes what every other holder of this object sees. No constructor is declared, so until
 * a setter runs every reference field is null, every flag is false and appVersion is 0.
 */
package com.sydarix.objects;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * It does not implement Serializable, so writing an instance with ObjectOutputStream throws
 * NotSerializableException, even though ObjectFixture, which it holds, is serializable.
 */
public class LeagueAppObject {
    /**
     * The three ObjectStringString feed lists are separate from the String-to-String maps declared
     * further down, and nothing here keeps a list and a map in step.
     */
    private ArrayList<ObjectStringString> listTwitter;
    private ArrayList<ObjectStringString> listNews;
    private ArrayList<ObjectStringString> listYoutube;
    private ArrayList<ObjectFixture> games;
    private ArrayList<ObjectTeam> listTeams;

    /**
     * These are eight leaderboards, each matched by name to one of the boolean flags below. The
     * pairing is a naming convention only: a list can be set while its flag stays false, and
     * nothing checks either against the other.
     */
    private ArrayList<ObjectTopPlayer> topScorers;
    private ArrayList<ObjectTopPlayer> topScorersPenalty;
    private ArrayList<ObjectTopPlayer> topScorerspenaltyMissed;
    private ArrayList<ObjectTopPlayer> topAssist;
    private ArrayList<ObjectTopPlayer> topRed;
    private ArrayList<ObjectTopPlayer> topYellow;
    private ArrayList<ObjectTopPlayer> topSubIn;
    private ArrayList<ObjectTopPlayer> topSubOut;

    /**
     * These are nested lists, where the outer list holds several tables and each inner list holds
     * the rows of one. Readers must check both levels for null and size. For example,
     * getTableLive().get(1).get(0) needs at least two outer entries and a non-empty second one.
     */
    private ArrayList<ArrayList<ObjectStanding>> tableLive;
    private ArrayList<ArrayList<ObjectStanding>> tableNormal;

    /**
     * This stays null until setStatsObject is called, so callers must check it before reading from
     * it.
     */
    private ObjectTourStats statsObject;

    /**
     * This is a plain int that reads 0 until set, so an unset version cannot be told apart from an
     * explicit 0.
     */
    private int appVersion;

    /**
     * HashMap keeps no key order, so iterating these maps gives no stable sequence. A get returns
     * null both for an absent key and for a key mapped to null.
     */
    private HashMap<String, String> mapTwitter;
    private HashMap<String, String> mapNews;
    private HashMap<String, String> mapYoutube;
    private HashMap<String, String> mapWiki;
    private HashMap<String, String> mapWikiEng;
    private HashMap<String, String> mapFullName;

    private ArrayList<ObjectStandingLastNext> tableLastNext;

    /**
     * All eight flags start false, so every leaderboard counts as disabled until its setter is
     * called with true.
     */
    private boolean topScorersEnabled, topScorersPenaltyEnabled,
            topScorerspenaltyMissedEnabled, topAssistEnabled, topRedEnabled,
            topYellowEnabled, topSubInEnabled, topSubOutEnabled;

    /**
     * Entries are boxed Long values, so any of them may be null, and auto-unboxing a null entry to
     * long throws NullPointerException. Comparing two entries with == compares references, which
     * matches numeric equality only inside the Long cache range of -128 to 127.
     */
    private ArrayList<Long> listDefaultTeams;

    /**
     * tableHome and tableAway are single flat tables, unlike tableLive and tableNormal, which each
     * hold a list of tables.
     */
    private ArrayList<ObjectStanding> tableHome;

    private ArrayList<ObjectStanding> tableAway;


    private ArrayList<ObjectLeagueMsgFromServer> msgsList;

    public ArrayList<ObjectStringString> getListTwitter() {
        return listTwitter;
    }

    public void setListTwitter(ArrayList<ObjectStringString> listTwitter) {
        this.listTwitter = listTwitter;
    }

    public ArrayList<ObjectStringString> getListNews() {
        return listNews;
    }

    public void setListNews(ArrayList<ObjectStringString> listNews) {
        this.listNews = listNews;
    }

    public ArrayList<ObjectStringString> getListYoutube() {
        return listYoutube;
    }

    public void setListYoutube(ArrayList<ObjectStringString> listYoutube) {
        this.listYoutube = listYoutube;
    }

    public ArrayList<ObjectFixture> getGames() {
        return games;
    }

    public void setGames(ArrayList<ObjectFixture> games) {
        this.games = games;
    }

    public ArrayList<ArrayList<ObjectStanding>> getTableLive() {
        return tableLive;
    }

    /**
     * This replaces the whole nested structure at once. Passing null clears it, and later readers
     * then get null from getTableLive.
     */
    public void setTableLive(ArrayList<ArrayList<ObjectStanding>> tableLive) {
        this.tableLive = tableLive;
    }

    public ArrayList<ArrayList<ObjectStanding>> getTableNormal() {
        return tableNormal;
    }

    public void setTableNormal(ArrayList<ArrayList<ObjectStanding>> tableNormal) {
        this.tableNormal = tableNormal;
    }

    public ArrayList<ObjectTopPlayer> getTopScorers() {
        return topScorers;
    }

    /**
     * This stores the list only and leaves topScorersEnabled as it was, so the caller must set
     * both to keep them consistent.
     */
    public void setTopScorers(ArrayList<ObjectTopPlayer> topScorers) {
        this.topScorers = topScorers;
    }

    public ArrayList<ObjectTopPlayer> getTopScorersPenalty() {
        return topScorersPenalty;
    }

    public void setTopScorersPenalty(ArrayList<ObjectTopPlayer> topScorersPenalty) {
        this.topScorersPenalty = topScorersPenalty;
    }

    public ArrayList<ObjectTopPlayer> getTopScorerspenaltyMissed() {
        return topScorerspenaltyMissed;
    }

    public void setTopScorerspenaltyMissed(ArrayList<ObjectTopPlayer> topScorerspenaltyMissed) {
        this.topScorerspenaltyMissed = topScorerspenaltyMissed;
    }

    public ArrayList<ObjectTopPlayer> getTopAssist() {
        return topAssist;
    }

    public void setTopAssist(ArrayList<ObjectTopPlayer> topAssist) {
        this.topAssist = topAssist;
    }

    public ArrayList<ObjectTopPlayer> getTopRed() {
        return topRed;
    }

    public void setTopRed(ArrayList<ObjectTopPlayer> topRed) {
        this.topRed = topRed;
    }

    public ArrayList<ObjectTopPlayer> getTopYellow() {
        return topYellow;
    }

    public void setTopYellow(ArrayList<ObjectTopPlayer> topYellow) {
        this.topYellow = topYellow;
    }

    public ArrayList<ObjectTopPlayer> getTopSubIn() {
        return topSubIn;
    }

    public void setTopSubIn(ArrayList<ObjectTopPlayer> topSubIn) {
        this.topSubIn = topSubIn;
    }

    public ArrayList<ObjectTopPlayer> getTopSubOut() {
        return topSubOut;
    }

    public void setTopSubOut(ArrayList<ObjectTopPlayer> topSubOut) {
        this.topSubOut = topSubOut;
    }

    public ObjectTourStats getStatsObject() {
        return statsObject;
    }

    public void setStatsObject(ObjectTourStats statsObject) {
        this.statsObject = statsObject;
    }

    public ArrayList<ObjectStandingLastNext> getTableLastNext() {
        return tableLastNext;
    }

    /**
     * This stores the given list reference as is. Passing null leaves getTableLastNext returning
     * null.
     */
    public void setTableLastNext(
            ArrayList<ObjectStandingLastNext> tableLastNext) {
        this.tableLastNext = tableLastNext;
    }

    public int getAppVersion() {
        return appVersion;
    }

    /**
     * Any int is accepted, including 0 and negatives; nothing here compares it with another
     * version.
     */
    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public HashMap<String, String> getMapTwitter() {
        return mapTwitter;
    }

    public void setMapTwitter(HashMap<String, String> mapTwitter) {
        this.mapTwitter = mapTwitter;
    }

    public HashMap<String, String> getMapNews() {
        return mapNews;
    }

    public void setMapNews(HashMap<String, String> mapNews) {
        this.mapNews = mapNews;
    }

    public HashMap<String, String> getMapWiki() {
        return mapWiki;
    }

    public void setMapWiki(HashMap<String, String> mapWiki) {
        this.mapWiki = mapWiki;
    }

    public HashMap<String, String> getMapFullName() {
        return mapFullName;
    }

    public void setMapFullName(HashMap<String, String> mapFullName) {
        this.mapFullName = mapFullName;
    }

    public HashMap<String, String> getMapWikiEng() {
        return mapWikiEng;
    }

    public void setMapWikiEng(HashMap<String, String> mapWikiEng) {
        this.mapWikiEng = mapWikiEng;
    }

    /**
     * This reads the flag alone and does not look at topScorers, so it can return true while that
     * list is null or empty.
     */
    public boolean isTopScorersEnabled() {
        return topScorersEnabled;
    }

    public void setTopScorersEnabled(boolean topScorersEnabled) {
        this.topScorersEnabled = topScorersEnabled;
    }

    public boolean isTopScorersPenaltyEnabled() {
        return topScorersPenaltyEnabled;
    }

    public void setTopScorersPenaltyEnabled(boolean topScorersPenaltyEnabled) {
        this.topScorersPenaltyEnabled = topScorersPenaltyEnabled;
    }

    public boolean isTopScorerspenaltyMissedEnabled() {
        return topScorerspenaltyMissedEnabled;
    }

    public void setTopScorerspenaltyMissedEnabled(
            boolean topScorerspenaltyMissedEnabled) {
        this.topScorerspenaltyMissedEnabled = topScorerspenaltyMissedEnabled;
    }

    public boolean isTopAssistEnabled() {
        return topAssistEnabled;
    }

    public void setTopAssistEnabled(boolean topAssistEnabled) {
        this.topAssistEnabled = topAssistEnabled;
    }

    public boolean isTopRedEnabled() {
        return topRedEnabled;
    }

    public void setTopRedEnabled(boolean topRedEnabled) {
        this.topRedEnabled = topRedEnabled;
    }

    public boolean isTopYellowEnabled() {
        return topYellowEnabled;
    }

    public void setTopYellowEnabled(boolean topYellowEnabled) {
        this.topYellowEnabled = topYellowEnabled;
    }

    public boolean isTopSubInEnabled() {
        return topSubInEnabled;
    }

    public void setTopSubInEnabled(boolean topSubInEnabled) {
        this.topSubInEnabled = topSubInEnabled;
    }

    /**
     * This returns topSubOutEnabled, which starts false like the other flags.
     */
    public boolean isTopSubOutEnabled() {
        return topSubOutEnabled;
    }

    public ArrayList<ObjectStanding> getTableHome() {
        return tableHome;
    }

    /**
     * The home and away tables are stored independently, so setting one leaves the other
     * unchanged.
     */
    public void setTableHome(ArrayList<ObjectStanding> tableHome) {
        this.tableHome = tableHome;
    }

    public ArrayList<ObjectStanding> getTableAway() {
        return tableAway;
    }

    public void setTableAway(ArrayList<ObjectStanding> tableAway) {
        this.tableAway = tableAway;
    }
    public HashMap<String, String> getMapYoutube() {
        return mapYoutube;
    }

    public void setMapYoutube(HashMap<String, String> mapYoutube) {
        this.mapYoutube = mapYoutube;
    }

    public ArrayList<Long> getListDefaultTeams() {
        return listDefaultTeams;
    }

    /**
     * The stored list may contain null entries, and this setter does not check for them.
     */
    public void setListDefaultTeams(ArrayList<Long> listDefaultTeams) {
        this.listDefaultTeams = listDefaultTeams;
    }

    public ArrayList<ObjectLeagueMsgFromServer> getMsgsList() {
        return msgsList;
    }

    /**
     * This stores the message list reference. An empty list and null are kept as given and not
     * normalised to each other.
     */
    public void setMsgsList(ArrayList<ObjectLeagueMsgFromServer> msgsList) {
        this.msgsList = msgsList;
    }

    public ArrayList<ObjectTeam> getListTeams() {
        return listTeams;
    }

    /**
     * listTeams is independent of games, and nothing checks that the teams in fixtures appear in
     * this list.
     */
    public void setListTeams(ArrayList<ObjectTeam> listTeams) {
        this.listTeams = listTeams;
    }

}
