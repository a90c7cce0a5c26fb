/*
 * Contract for typed key-value preferences plus separate named sets of strings; each operation
 * reports success as a boolean or falls back to a given default.
 */
package net.renroria.mobile.android.common.util;

import java.util.Set;

public interface PreferencesInterface {

    /**
     * Logged by implementations when a store rejects a null key or value.
     */
    String NULL_EXCEPTION_MESSAGE = "Given key/value is null.";

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    boolean putString(String key, String value);

    boolean putBoolean(String key, boolean value);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean remove(String key);

    boolean clear();

    boolean putToList(String listKey, String object);

    /**
     * This function is not thread safe.
     */
    boolean removeFromList(String listKey, String value);

    boolean existInList(String listKey, String object);

    Set<String> getList(String listKey);
}
