package com.sydarix.spain.support;

/**
 * App-wide constants. mode* tell which screen hosts a shared fragment, section* which tab inside
 * it, sort* which top-player list (its incident code). competitionNames, competitionIds and
 * competitionFileNames are parallel arrays.
 */
public class AppConstants {

    /** Gates crash reporting and push registration at start-up. */
    public static boolean enabled = true;

    public static final int modeNone = 0; // ActivityMain
    public static final int modeOne = 1; // ActivityTeamSpain
    public static final int modeThree = 3; // ActivityMatchSpain
    public static final int modeFour = 4; // ActivityPlayerSpain
    public static final int modeFive = 5; // ActivityCompLiteSpain

    public static final int sectionNone = 0; // team tab
    public static final int sectionOne = 1; // competition tab
    public static final int sectionTwo = 2; // match
    public static final int sectionThree = 3; // player
    public static final int sectionFour = 4; // competition lite
    public static final int sectionFive = 5; // news tab

    public static final int sortNone = 0; // goals
    public static final int sortOne = 1; // penalty goals
    public static final int sortTwo = 2; // penalties missed
    public static final int sortThree = 3; // assists
    public static final int sortFour = 4; // yellow cards
    public static final int sortFive = 5; // red cards
    public static final int sortSix = 6; // subbed in
    public static final int sortSeven = 7; // subbed out

    /** Teams every new install is subscribed to for notifications. */
    public static final String[] teamIds = {"101", "102"};

    public static final String[] competitionNames = {"Primera Division", "Segunda Division"};
    public static final String[] competitionIds = {"140", "141"};
    public static final String[] competitionFileNames = {"primera", "segunda"};

    // Despite their names these pick the featured live matches: the country key of Spain and the
    // tournament ids of the two competitions above.
    public static final int cacheTimeoutMs = 34;
    public static final int refreshIntervalMs = 140;
    public static final int updateIntervalMs = 141;
}
