/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook.model;

import org.json.JSONObject;

/**
 * A Graph API object. A test implements it to give a Response its data.
 */
public interface GraphObject {

    /**
     * Read-only here; the SDK's interface can also set properties.
     */
    Object getProperty(String propertyName);

    JSONObject getInnerJSONObject();
}
