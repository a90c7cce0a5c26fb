/*
 * Checks the preference stores. AndroidPreferences keeps values and lists in a named
 * SharedPreferences file that later instances see, and it refuses null keys and unknown items. The
 * secure Android variant keeps only encrypted keys and values in its file. The desktop variants
 * refuse writes before initialize and then behave the same way.
 */
package net.renroria.mobile.android.common.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import java.util.Set;
import net.renroria.mobile.android.log.DesktopLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  /**
   * Every instance uses the same activity and the file "game", so they all share storage.
   */
  private AndroidPreferences open() {
    AndroidPreferences p = new AndroidPreferences(new DesktopLogger());
    p.initialize(activity, "game");
    return p;
  }

  @Test
  public void valuesAndListsSurviveANewInitialize() {
    AndroidPreferences p = open();
    // Each put returns true, and the chips value is beyond int range to check long storage.
    assertTrue(p.putString("name", "Ann") && p.putInt("level", 7) && p.putLong("chips", 5_000_000_000L)
        && p.putBoolean("sound", true) && p.putToList("friends", "bob") && p.putToList("friends", "eve"));
    AndroidPreferences q = open();
    assertEquals("Ann", q.getString("name", null));
    assertEquals(7, q.getInt("level", 0));
    assertEquals(5_000_000_000L, q.getLong("chips", 0));
    assertTrue(q.getBoolean("sound", false));
    // Lists come back as sets, without order.
    assertEquals(Set.of("bob", "eve"), q.getList("friends"));
    assertTrue(q.removeFromList("friends", "bob") && q.removeFromList("friends", "eve"));
    // A list emptied by removals reads as an empty set, while a list never stored reads as null.
    assertEquals(Set.of(), open().getList("friends"));
    assertTrue(q.remove("name") && q.clear());
    // After clear, the level falls back to the default.
    assertEquals(0, open().getInt("level", 0));

    DesktopPreferences d = new DesktopPreferences(new DesktopLogger());
    // Writes before initialize fail.
    assertFalse(d.putString("name", "Ann"));
    d.initialize();
    assertTrue(d.putString("name", "Ann") && d.putToList("friends", "bob"));
    assertEquals("Ann", d.getString("name", null));
    assertTrue(d.existInList("friends", "bob") && d.removeFromList("friends", "bob"));
    assertTrue(d.remove("name"));
    assertEquals("none", d.getString("name", "none"));
  }

  @Test
  public void nullKeysAndUnknownItemsAreRefused() {
    AndroidPreferences p = open();
    assertEquals("dflt", p.getString(null, "dflt"));
    assertFalse(p.putToList(null, "x") || p.putToList("l", null));
    assertFalse(p.removeFromList("l", "absent") || p.remove("never-stored"));
    assertNull(p.getList("l"));
  }

  @Test
  public void securePreferencesStoreEncryptedEntries() {
    // A direct view of the same "vault" file, used to inspect what is actually stored.
    SharedPreferences raw = activity.getSharedPreferences("vault", 0);
    AndroidSecurePreferences s = new AndroidSecurePreferences(new DesktopLogger());
    assertFalse(s.putString("token", "abc123"));
    s.initialize(activity, "vault");
    assertTrue(s.putString("token", "abc123") && s.putString("user", "ann"));
    assertEquals(2, raw.getAll().size());
    // Two entries exist, but neither the key "token" nor either plain value appears in the raw
    // file.
    assertFalse(raw.contains("token") || raw.getAll().containsValue("abc123") || raw.getAll().containsValue("ann"));

    AndroidSecurePreferences t = new AndroidSecurePreferences(new DesktopLogger());
    // A separate instance over the same file decrypts the stored value.
    t.initialize(activity, "vault");
    assertEquals("abc123", t.getString("token", null));
    assertEquals("none", t.getString("missing", "none"));
    assertTrue(t.remove("token"));
    // Removing one entry leaves one raw entry, and clear empties the file.
    assertEquals(1, raw.getAll().size());
    assertEquals("none", t.getString("token", "none"));
    assertTrue(t.clear());
    assertTrue(raw.getAll().isEmpty());

    DesktopSecurePreferences d = new DesktopSecurePreferences(new DesktopLogger());
    d.initialize();
    assertTrue(d.putString("token", "abc123"));
    assertEquals("abc123", d.getString("token", null));
    assertTrue(d.remove("token") && d.clear());
  }
}
