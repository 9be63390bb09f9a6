/*
 * A mutable, non-serializable tweet holder filled by PushRegistry.parseTweets, which stores the
 * date in RSS form when the Twitter date parses and keeps the raw text otherwise.
 */
package com.sydarix.objects;

import java.util.ArrayList;

/**
 * One tweet. dateCreated is in the RSS date form, listUrl holds the links found in it.
 */
public class ObjectTweet {

    private String text, dateCreated;
    /**
     * parseTweets always sets a list, which is empty when there are no urls; an entry is null when
     * expanded_url is missing.
     */
    private ArrayList<String> listUrl;
    private ObjectTweetUser user;

    public ObjectTweet() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public ArrayList<String> getListUrl() {
        return listUrl;
    }

    public void setListUrl(ArrayList<String> listUrl) {
        this.listUrl = listUrl;
    }

    public ObjectTweetUser getUser() {
        return user;
    }

    public void setUser(ObjectTweetUser user) {
        this.user = user;
    }
}
