/*
 * Exercises the desktop file handles. Absolute handles create missing parent directories, write,
 * append, list, read and delete trees. Internal and classpath handles read but refuse every write.
 * A missing file gives null from readBytes but an exception from readString and read.
 */
package net.renroria.mobile.android.file;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class LwjglFilesTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private final Files files = new LwjglFiles();

  @Test
  public void writesAppendsListsAndReads() {
    String root = tmp.getRoot().getPath();
    FileHandle a = files.absolute(root + "/x/y/a.txt");
    // Neither x nor y exists yet, so the write must create them; the second call appends, giving
    // onetwo.
    a.writeString("one", false);
    a.writeString("two", true);
    files.absolute(root + "/x/y/b.bin").writeBytes(new byte[] {1, 2}, false);
    assertEquals("onetwo", a.readString());
    // A suffix filter keeps only matching names, so b.bin is left out, while list without a filter
    // returns both files.
    FileHandle[] txt = files.absolute(root + "/x/y").list(".txt");
    assertEquals("a.txt", txt[0].name());
    assertEquals(1, txt.length);
    assertEquals(2, files.absolute(root + "/x/y").list().length);
    assertArrayEquals(new byte[] {1, 2}, files.absolute(root + "/x/y/b.bin").readBytes());
    assertTrue(files.absolute(root + "/x").deleteDirectory());
    assertFalse(new File(root, "x").exists());
    // External storage is the user home directory with a trailing separator.
    assertEquals(System.getProperty("user.home") + File.separator, files.getExternalStoragePath());
  }

  @Test
  public void missingFilesAndReadOnlyHandles() {
    String missing = tmp.getRoot().getPath() + "/nope.txt";
    assertNull(files.absolute(missing).readBytes());
    assertThrows(RuntimeException.class, files.absolute(missing)::readString);
    // pom.xml in the working directory is readable as an internal file.
    assertTrue(files.internal("pom.xml").readString().contains("<project"));
    FileHandle fromClasspath = files.internal("strings/strings.xml");
    assertTrue(fromClasspath.exists() && fromClasspath.readString().contains("some_id"));
    assertFalse(files.internal("strings/none.xml").exists());
    assertThrows(RuntimeException.class, files.internal("strings/none.xml")::read);
    // Neither internal nor classpath handles accept writes, and the failed writes create no file.
    assertThrows(RuntimeException.class, () -> files.internal(missing).writeString("x", false));
    assertThrows(RuntimeException.class, () -> files.classpath(missing).writeBytes(new byte[1], true));
    assertFalse(new File(missing).exists());
  }
}
