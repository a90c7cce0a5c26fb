/*
 * Checks that both id providers make an id once, write it to an installation file, and afterwards
 * return the file's content instead of deriving a new id. The Android provider needs a context
 * before getId, keeps its file in the app's files directory, and derives a name-based UUID from
 * the secure ANDROID_ID. The desktop provider uses installation_file.txt.
 */
package net.renroria.mobile.android.common.uuid;

import static org.junit.Assert.*;

import android.app.Application;
import android.provider.Settings;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import net.renroria.mobile.android.file.LwjglFiles;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class UUidTest {
  /**
   * A relative path, so it resolves against the working directory; deleting it before and after
   * each test keeps a stored id from leaking between runs.
   */
  private final File desktopFile = new File("installation_file.txt");

  @After
  public void cleanUp() {
    desktopFile.delete();
  }

  @Test
  public void androidIdIsMadeOnceAndKept() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    UUidAndroid first = new UUidAndroid();
    // Without a context getId throws, so setContext must come first.
    assertThrows(RuntimeException.class, first::getId);
    first.setContext(app);
    String id = first.getId();
    UUidAndroid second = new UUidAndroid();
    second.setContext(app);
    // A second instance reads the stored id instead of making a new one.
    assertEquals(id, second.getId());
    File file = new File(app.getFilesDir(), "installation_" + app.getPackageName());
    assertEquals(id, Files.readString(file.toPath()));

    // Removing the file forces the next instance to derive its id again, this time from the secure
    // ANDROID_ID set below.
    assertTrue(file.delete());
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
    UUidAndroid fromDevice = new UUidAndroid();
    fromDevice.setContext(app);
    assertEquals(UUID.nameUUIDFromBytes("device-42".getBytes()).toString(), fromDevice.getId());
  }

  @Test
  public void desktopIdComesFromDeviceIdAndIsKept() throws Exception {
    desktopFile.delete();
    String id = new UUidDesktop(new LwjglFiles()).getId();
    assertEquals(UUID.nameUUIDFromBytes("desktop-7".getBytes()).toString(), id);
    assertEquals(id, Files.readString(desktopFile.toPath()));
    // A stored id wins over derivation whatever its format, so the plain text comes back
    // unchanged.
    Files.writeString(desktopFile.toPath(), "kept-id");
    assertEquals("kept-id", new UUidDesktop(new LwjglFiles()).getId());
  }
}
