/*
 * Wraps a Facebook GraphUser as a plain object. The constructor copies the profile fields once
 * into final fields, so later changes to the GraphUser are not seen. The game-side fields
 * (installed, score, achievements) stay mutable and are filled in afterwards by whoever loads that
 * data.
 */
package net.renroria.mobile.android.common.model;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.List;

/**
 * A Facebook user (the player or a friend) with the profile fields AndroidFacebook requests, and
 * what the game adds: whether the user has the app, the score and the achievements.
 */
public class FacebookUser {
    private final String userId;
    private final String name;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String link;
    private final String birthday;
    private final String location;
    private final String email;

    /**
     * Default to false, 0 and null until their setters are called.
     */
    private boolean installed;
    private int score;
    private List<AchievementModel> achievements;

    /**
     * Copies the profile fields; the location is the name of the user's place.
     */
    public FacebookUser(GraphUser user) {
        userId = user.getId();
        name = user.getName();
        firstName = user.getFirstName();
        middleName = user.getMiddleName();
        lastName = user.getLastName();
        link = user.getLink();
        birthday = user.getBirthday();
        // Location arrives as a nested graph object; only its name is kept. Absence, or a value
        // that is not a GraphObject, gives null.
        Object place = user.getProperty("location");
        location = place instanceof GraphObject ? (String) ((GraphObject) place).getProperty("name") : null;
        // A present email that is not a String makes the cast throw ClassCastException, and
        // construction fails.
        email = (String) user.getProperty("email");
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLink() {
        return link;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLocation() {
        return location;
    }

    public String getEmail() {
        return email;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this user.
     */
    public List<AchievementModel> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<AchievementModel> achievements) {
        this.achievements = achievements;
    }

    @Override
    public String toString() {
        // Lists only the id, name and game fields; the other profile fields are left out.
        return "FacebookUser [userId=" + userId + ", name=" + name + ", installed=" + installed
                + ", score=" + score + ", achievements=" + achievements + "]";
    }
}
