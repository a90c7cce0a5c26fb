/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook.model;

/**
 * A Graph API user, as answered to a me or friends request. Fields not answered are null.
 */
public interface GraphUser extends GraphObject {

    /**
     * Getters only; the SDK's interface also has setters.
     */
    String getId();

    String getName();

    String getFirstName();

    String getMiddleName();

    String getLastName();

    String getLink();

    String getBirthday();
}
