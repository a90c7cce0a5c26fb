/*
 * Narrower contract for string-only preferences, met by both the encrypting Android store and the
 * in-memory desktop store.
 */
package net.renroria.mobile.android.common.util;

public interface SecurePreferencesInterface {

    String NULL_EXCEPTION_MESSAGE = "Given key/value is null.";

    String getString(String key, String defaultValue);

    boolean putString(String key, String value);

    boolean remove(String key);

    boolean clear();

}
