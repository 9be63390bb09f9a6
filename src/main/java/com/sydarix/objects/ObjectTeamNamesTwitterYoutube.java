/*
 * Holds six string-keyed lookup maps, four mapping to strings and two to integers, all created
 * empty in the constructor so every getter returns a usable map unless a setter later replaces it
 * with null. Callers fill and read the maps through the returned references, since the getters
 * hand back the stored maps themselves. It does not implement Serializable.
 */
package com.sydarix.objects;

import java.util.HashMap;

public class ObjectTeamNamesTwitterYoutube {

    private HashMap<String, String> mapNames, mapNews, mapTwitter, mapYoutube;
    /**
     * Values in these two maps are boxed Integer, so get() on a missing key returns null, and
     * unboxing that into an int throws NullPointerException.
     */
    private HashMap<String, Integer> mapAppVersions, mapHideImages;
    /**
     * Constructor
     */
    public ObjectTeamNamesTwitterYoutube() {
        setMapNames(new HashMap<String, String>());
        setMapNews(new HashMap<String, String>());
        setMapTwitter(new HashMap<String, String>());
        setMapYoutube(new HashMap<String, String>());
        setMapAppVersions(new HashMap<String, Integer>());
        setMapHideImages(new HashMap<String, Integer>());
    }

    public HashMap<String, String> getMapTwitter() {
        return mapTwitter;
    }

    public void setMapTwitter(HashMap<String, String> mapTwitter) {
        this.mapTwitter = mapTwitter;
    }

    public HashMap<String, String> getMapNames() {
        return mapNames;
    }

    public void setMapNames(HashMap<String, String> mapNames) {
        this.mapNames = mapNames;
    }

    public HashMap<String, String> getMapYoutube() {
        return mapYoutube;
    }

    public void setMapYoutube(HashMap<String, String> mapYoutube) {
        this.mapYoutube = mapYoutube;
    }

    public HashMap<String, String> getMapNews() {
        return mapNews;
    }

    public void setMapNews(HashMap<String, String> mapNews) {
        this.mapNews = mapNews;
    }

    public HashMap<String, Integer> getMapAppVersions() {
        return mapAppVersions;
    }

    public void setMapAppVersions(HashMap<String, Integer> mapAppVersions) {
        this.mapAppVersions = mapAppVersions;
    }

    public HashMap<String, Integer> getMapHideImages() {
        return mapHideImages;
    }

    public void setMapHideImages(HashMap<String, Integer> mapHideImages) {
        this.mapHideImages = mapHideImages;
    }
}
