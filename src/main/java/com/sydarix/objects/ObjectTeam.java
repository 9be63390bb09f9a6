/*
 * Groups a team's name and id with its fixtures, a second fixture list, group names, a list of
 * fixture lists, a map from long keys to stage strings, a stage counter and three notification
 * flags. Both constructors leave every collection null, so init() must run before any list or map
 * getter is used for adding entries. Calling init() again replaces every collection with a new
 * empty one and resets the counter to 0, dropping earlier content. It does not implement
 * Serializable.
 */
package com.sydarix.objects;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectTeam {
    private String name;
    private String id;
    private ArrayList<ObjectFixture> listFixtures;
    private ArrayList<ObjectFixture> listFixturesTrash;
    private ArrayList<String> listGroups;
    /**
     * Each inner list is a separate group of fixtures; init() only creates the empty outer list,
     * so inner lists must be added before use.
     */
    private ArrayList<ArrayList<ObjectFixture>> listChildrens;
    private HashMap<Long, String> tourStagesMap;
    /**
     * The flags and tourStagesCount are public, so other code can change them directly as well as
     * through the accessors; init() resets the count but leaves the flags as they were.
     */
    public boolean isNotifStart = false;
    public boolean isNotifStop = false;
    public boolean isNotifGoal = false;
    public int tourStagesCount = 0;

    /**
     * Constructors
     */
    public ObjectTeam() {

    }

    /**
     * Constructor with team name and ID params
     */
    public ObjectTeam(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Initialize team object and list parameters
     */
    public void init() {
        setListChildrens(new ArrayList<ArrayList<ObjectFixture>>());
        setListFixtures(new ArrayList<ObjectFixture>());
        setListFixturesTrash(new ArrayList<ObjectFixture>());
        setListGroups(new ArrayList<String>());
        setTourStagesMap(new HashMap<Long, String>());
        setTourStagesCount(0);
    }


    public ArrayList<ObjectFixture> getListFixtures() {
        return listFixtures;
    }

    public void setListFixtures(ArrayList<ObjectFixture> listFixtures) {
        this.listFixtures = listFixtures;
    }

    public ArrayList<ObjectFixture> getListFixturesTrash() {
        return listFixturesTrash;
    }

    public void setListFixturesTrash(ArrayList<ObjectFixture> listFixturesTrash) {
        this.listFixturesTrash = listFixturesTrash;
    }

    public ArrayList<String> getListGroups() {
        return listGroups;
    }

    public void setListGroups(ArrayList<String> listGroups) {
        this.listGroups = listGroups;
    }

    public ArrayList<ArrayList<ObjectFixture>> getListChildrens() {
        return listChildrens;
    }

    public void setListChildrens(ArrayList<ArrayList<ObjectFixture>> listChildrens) {
        this.listChildrens = listChildrens;
    }

    public int getTourStagesCount() {
        return tourStagesCount;
    }

    public void setTourStagesCount(int tourStagesCount) {
        this.tourStagesCount = tourStagesCount;
    }

    public HashMap<Long, String> getTourStagesMap() {
        return tourStagesMap;
    }

    public void setTourStagesMap(HashMap<Long, String> tourStagesMap) {
        this.tourStagesMap = tourStagesMap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
