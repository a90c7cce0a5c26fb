/*
 * Checks that StringsXmlValidator compares an original strings file with its translations in a
 * temporary folder. It must report missing, extra, empty, duplicate and faulty keys, skip exempt
 * keys, and report files it can't parse. The result's toString gives the human-readable report.
 */
package net.renroria.mobile.android.localization;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.*;
import net.renroria.mobile.android.localization.StringsXmlValidator.StringsXmlValidationResult;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class StringsXmlValidatorTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * files holds name and body pairs, so its length must be even. Each body is wrapped in a
   * resources element, and the folder is passed with a trailing slash.
   */
  private StringsXmlValidationResult validate(String original, List<String> others, List<String> exempt,
      String... files) throws Exception {
    for (int i = 0; i < files.length; i += 2) {
      Files.writeString(tmp.getRoot().toPath().resolve(files[i]), "<resources>" + files[i + 1] + "</resources>");
    }
    return StringsXmlValidator.getValidationResult(tmp.getRoot() + "/", original, others, exempt);
  }

  @Test
  public void findsMissingExtraEmptyAndFaultyKeys() throws Exception {
    StringsXmlValidationResult r = validate("strings.xml", List.of("strings-fi.xml"), null,
        "strings.xml", "<string name='a'>Apple</string><string name='b'>Hi %s, %d left</string>"
            + "<string name='c'>Cat</string><string name='d'>Dog</string>",
        "strings-fi.xml", "<string name='a'></string><string name='b'>Hei %s</string>"
            + "<string name='c'>Kissa</string><string name='x'>Extra</string>");
    // In the Finnish file, d is missing, x is extra and a is empty. b is faulty because the
    // translation drops the %d.
    assertEquals(Map.of("strings-fi.xml", List.of("d")), r.getMissingKeys());
    assertEquals(Map.of("strings-fi.xml", List.of("x")), r.getExtraKeys());
    assertEquals(Map.of("strings-fi.xml", List.of("a")), r.getEmptyKeys());
    assertTrue(r.getFaultyKeys().get("strings-fi.xml").contains("b"));
    assertTrue(r.toString().contains("strings-fi.xml has following items missing:\nmissing: d"));
  }

  @Test
  public void anEmptyTranslationIsOnlyEmpty() throws Exception {
    StringsXmlValidationResult r = validate("strings.xml", List.of("fi.xml"), null,
        "strings.xml", "<string name='title'>Title</string>", "fi.xml", "<string name='title'></string>");
    // A blank translation counts only as empty and not also as faulty.
    assertEquals(Map.of("fi.xml", List.of("title")), r.getEmptyKeys());
    assertFalse(r.hasFaultyKeys());
  }

  @Test
  public void reportsDuplicatesNamelessNodesExemptKeysAndUnparsableFiles() throws Exception {
    // a appears twice in the original, so it is a duplicate. d is exempt, so the Finnish file's
    // missing d is not reported, and hasMissingKeys is false.
    StringsXmlValidationResult r = validate("strings.xml", List.of("de.xml", "fi.xml"), List.of("d"),
        "strings.xml", "<string name='a'>A %s</string><string name='a'>A %s</string><string name='d'>D</string>",
        "fi.xml", "<string>nameless</string><string name=''>x</string><string name='a'>A %s</string>",
        "de.xml", "<string name='a'>broken");
    assertEquals(Map.of("strings.xml", List.of("a")), r.getDuplicateKeys());
    // String nodes are numbered from 1 within the file: the nameless node is #1 and the node with
    // an empty name is #2.
    assertEquals(List.of("name attribute could not be found in string node #1",
        "Empty name attribute detected in string node #2"), r.getFaultyKeys().get("fi.xml"));
    assertFalse(r.hasMissingKeys());
    assertTrue(r.toString().startsWith("FATAL ERROR! Could not parse these other file(s): \"de.xml\""));
    // Called with no files, the helper reuses the files already in the folder, and the broken
    // de.xml as the original gives only the fatal message.
    assertEquals("FATAL ERROR! Could not parse original file: de.xml",
        validate("de.xml", List.of("strings.xml"), null).toString());
  }
}
