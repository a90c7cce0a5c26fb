/*
 * Maps each permission constant to its Facebook name, the value its toString returns.
 */
package net.renroria.mobile.android.facebook;

/**
 * Facebook permissions; toString gives the name Facebook knows them by.
 */
public enum PermissionType {
    PUBLISH_ACTIONS("publish_actions"),
    PUBLIC_PROFILE("public_profile"),
    EMAIL("email"),
    USER_FRIENDS("user_friends");

    /**
     * A field, so name() still returns the constant's name, e.g. PUBLISH_ACTIONS, while toString
     * returns publish_actions.
     */
    private final String name;

    PermissionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
