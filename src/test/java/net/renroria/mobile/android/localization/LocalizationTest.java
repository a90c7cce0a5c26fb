/*
 * Checks that LocalizationManagerImpl loads a language's string file or falls back to the default,
 * and that LanguageManagerImpl switches, stores and restores the preferred language through
 * preferences. LanguageManagerImpl drives the same strings object, so the language it sets decides
 * what later getString calls return.
 */
package net.renroria.mobile.android.localization;

import static org.junit.Assert.*;

import java.util.*;
import net.renroria.mobile.android.common.util.DesktopPreferences;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.log.DesktopLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {
  private final LocalizationManagerImpl strings = new LocalizationManagerImpl(new LwjglFiles(), new DesktopLogger());

  @Test
  public void loadsLanguageFileOrFallsBackToDefault() {
    // Before initialize, every lookup returns null.
    assertNull(strings.getString("hello"));
    strings.initialize(new Locale("fi"));
    assertEquals("Hei Ann", strings.getString("hello", "Ann"));
    // The fi file has no some_id, and the lookup gives null instead of the default text. Locale de
    // has no file of its own, so it gets the default English strings.
    assertNull(strings.getString("some_id"));
    strings.initialize(new Locale("de"));
    assertEquals("Hello Ann", strings.getString("hello", "Ann"));
    // Arguments fill the placeholders in order, 50 then 80, and inline markup is kept as text.
    assertEquals("the border is typically <b>50 x 80</b>", strings.getString("some_id", 50, 80));
    assertEquals("see <a href=\"http://127.0.0.1/\">here</a>", strings.getString("link"));
    // A line break in the source text comes back as the platform line separator.
    assertEquals("Line one" + System.lineSeparator() + "line two", strings.getString("after"));
  }

  @Test
  public void languageManagerSwitchesAndStoresTheLanguage() {
    strings.initialize(Locale.ENGLISH);
    DesktopPreferences prefs = new DesktopPreferences(new DesktopLogger());
    prefs.initialize();
    LanguageManagerImpl languages = new LanguageManagerImpl(strings, prefs);
    languages.initialize(new String[] {"en", "fi"});
    assertEquals("English", languages.getPreferredLanguageName());
    // The first set after initialize returns true even though English is already loaded; a repeat
    // of the current language returns false at 355.
    assertTrue(languages.setPreferredLanguage(0));
    assertTrue(languages.setPreferredLanguage("fi"));
    assertEquals("Hei Ann", strings.getString("hello", "Ann"));
    assertEquals("fi", prefs.getString(LanguageManager.PREFERRED_LANGUAGE_KEY, null));
    assertFalse(languages.setPreferredLanguage("fi"));
    // An unknown language code throws rather than returning false.
    assertThrows(RuntimeException.class, () -> languages.setPreferredLanguage("xx"));

    LanguageManagerImpl restarted = new LanguageManagerImpl(strings, prefs);
    restarted.initialize(new String[] {"en", "fi"});
    // The stored "fi" is read back as index 1 of the list given to initialize.
    assertEquals(1, restarted.getPreferredLanguageIndex());
    // Language names come in the current language, here Finnish.
    assertEquals(List.of("Englanti", "Suomi"), restarted.getAvailableLanguageNames());
    assertTrue(restarted.setPreferredLanguage(0));
    assertEquals("Hello Ann", strings.getString("hello", "Ann"));
  }

  @Test
  public void firstSetAfterInitializeLoadsTheStoredLanguage() {
    DesktopPreferences prefs = new DesktopPreferences(new DesktopLogger());
    prefs.initialize();
    prefs.putString(LanguageManager.PREFERRED_LANGUAGE_KEY, "fi");
    LanguageManagerImpl languages = new LanguageManagerImpl(strings, prefs);
    languages.initialize(new String[] {"en", "fi"});
    // The stored language is loaded by the first set, not by initialize, so this set returns true;
    // the second set at 375 changes nothing and returns false.
    assertTrue(languages.setPreferredLanguage("fi"));
    assertEquals("Hei Ann", strings.getString("hello", "Ann"));
    assertFalse(languages.setPreferredLanguage(1));
  }
}
