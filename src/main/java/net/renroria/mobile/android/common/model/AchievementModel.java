/*
 * Mutable holder for one achievement with a no-argument constructor and setters, so it can be
 * filled field by field.
 */
package net.renroria.mobile.android.common.model;

/**
 * A Facebook achievement of a user: its title, URL and id.
 */
public class AchievementModel {
    private String title;
    private String url;
    private String id;

    public AchievementModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accessor names use upper-case URL and ID, unlike the lower-case field names.
     */
    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AchievementModel [title=" + title + ", url=" + url + ", id=" + id + "]";
    }
}
