/*
 * Holds an author's name and profile image address; PushRegistry.parseTweets sets both, and either
 * is null when the status lacks it.
 */
package com.sydarix.objects;

/**
 * The author of an ObjectTweet.
 */
public class ObjectTweetUser {

    private String name, profileImageUrl;

    public ObjectTweetUser() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
