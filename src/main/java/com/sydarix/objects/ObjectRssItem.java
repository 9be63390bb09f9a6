/*
 * A mutable holder for one parsed feed item; unlike most beans in this package it is not
 * Serializable, and its setters only assign.
 */
package com.sydarix.objects;

/**
 * One RSS item. The fields are public because NewsRssHandler writes them directly; date is the
 * pubDate text.
 */
public class ObjectRssItem {

    /**
     * Every field stays null until written, so display code must cope with an item that lacks,
     * say, an image.
     */
    public String title, link, date, image, description;

    public ObjectRssItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
