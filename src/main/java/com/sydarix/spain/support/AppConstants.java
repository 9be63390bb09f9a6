package com.sydarix.spain.support;

/**
 * App-wide constants. mode* tell which screen hosts a shared fragment, section* which tab inside
 * it, sort* which top-player list (its incident code). competitionNames, competitionIds and
 * competitionFileNames are parallel arrays.
 */
public class AppConstants {

    /** Gates crash reporting and push registration at start-up. */
    public static boolean enabled = true;

    public static final int modeMain = 0; // ActivityMain
    public static final int modeTeam = 1; // ActivityTeamSpain
    public static final int modeMatch = 3; // ActivityMatchSpain
    public static final int modePlayer = 4; // ActivityPlayerSpain
    public static final int modeCompLite = 5; // ActivityCompLiteSpain

    public static final int sectionTeam = 0; // team tab
    public static final int sectionCompetition = 1; // competition tab
    public static final int sectionMatch = 2; // match
    public static final int sectionPlayer = 3; // player
    public static final int sectionCompLite = 4; // competition lite
    public static final int sectionNews = 5; // news tab

    public static final int sortGoals = 0;
    public static final int sortPenaltyGoals = 1;
    public static final int sortPenaltiesMissed = 2;
    public static final int sortAssists = 3;
    public static final int sortYellowCards = 4;
    public static final int sortRedCards = 5;
    public static final int sortSubbedIn = 6;
    public static final int sortSubbedOut = 7;

    /** Teams every new install is subscribed to for notifications. */
    public static final String[] teamIds = {"101", "102"};

    public static final String[] competitionNames = {"Primera Division", "Segunda Division"};
    public static final String[] competitionIds = {"140", "141"};
    public static final String[] competitionFileNames = {"primera", "segunda"};

    // These pick the featured live matches: the country key of Spain and the
    // tournament ids of the two competitions above.
    public static final int spainCountryKey = 34;
    public static final int primeraTournamentId = 140;
    public static final int segundaTournamentId = 141;
}
