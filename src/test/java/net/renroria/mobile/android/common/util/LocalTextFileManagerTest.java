/*
 * Checks LocalTextFileManager's round trip through LwjglFiles local storage: write, append, read,
 * list with and without a suffix filter, and delete. A unique directory per run keeps runs apart,
 * and it is removed after each test.
 */
package net.renroria.mobile.android.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.*;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.log.DesktopLogger;
import org.junit.*;

public class LocalTextFileManagerTest {
  /**
   * nanoTime gives every instance its own directory under target.
   */
  private final String dir = "target/ltfm-" + System.nanoTime();

  @After
  public void cleanUp() {
    new LwjglFiles().local(dir).deleteDirectory();
  }

  @Test
  public void writesReadsListsAndDeletesLocalFiles() {
    LocalTextFileManager m = new LocalTextFileManager(new DesktopLogger(), new LwjglFiles());
    // A missing file reads as null and a missing directory lists as empty.
    assertNull(m.readTextFile(dir, "a.txt"));
    assertEquals(List.of(), m.getFilesUnder(dir));
    m.writeTextFile(dir, "a.txt", "one", false);
    // true appends, so "one" followed by "+two" reads back as "one+two".
    m.writeTextFile(dir, "a.txt", "+two", true);
    m.writeTextFile(dir, "b.log", "log", false);
    m.writeTextFile(dir + "/sub", "c.txt", "deep", false);
    assertTrue(new File(dir, "a.txt").isFile());
    assertEquals("one+two", m.readTextFile(dir, "a.txt"));
    // Only files directly in the directory are listed, so neither the sub directory nor its c.txt
    // appears.
    assertEquals(Set.of("a.txt", "b.log"), new HashSet<>(m.getFilesUnder(dir)));
    assertEquals(List.of("a.txt"), m.getFilesUnder(dir, ".txt"));
    // Deleting the same file again returns false.
    assertTrue(m.deleteFile(dir, "a.txt") && !m.deleteFile(dir, "a.txt"));
    assertTrue(m.deleteDirectory(dir));
    assertFalse(new File(dir).exists());
  }
}
