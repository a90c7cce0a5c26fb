/*
 * Checks the static helpers TextUtils, JsonUtil, ScreenshotUtils and ImageUtils against fixed
 * inputs; Robolectric supplies working org.json and Bitmap classes on the JVM.
 */
package net.renroria.mobile.android.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilHelpersTest {

  @Test
  public void textUtilsFormatsChipsAndNames() {
    assertEquals("1.05 M", TextUtils.formatChips(1_050_000));
    // 2,345,678,901 gives 2.34, not 2.35, so the decimals are cut, not rounded.
    assertEquals("2.34 B", TextUtils.formatChipsWithBillion(2_345_678_901L));
    assertEquals("$123.456", TextUtils.formatChipsWithDolarSymbol(123_456));
    assertEquals("John S.", TextUtils.getShortName("John Ronald Smith"));
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", TextUtils.md5Hex(""));
  }

  @Test
  public void jsonUtilFallsBackToDefaults() throws Exception {
    JSONObject json = new JSONObject("{n:5, s:'x', one:'1', zero:'0', list:[1,2], bad:[1,'x'], nil:null}");
    assertEquals(5, JsonUtil.getInt(json, "n", -1));
    assertEquals(-1, JsonUtil.getInt(json, "s", -1));
    // Each string is read against the opposite default, so "1" must give true and "0" false rather
    // than the fallback.
    assertTrue(JsonUtil.getBoolean(json, "one", false) && JsonUtil.getBoolean(json, "zero", true));
    assertEquals(List.of(1, 2), JsonUtil.getIntegerList(json, "list", null));
    ArrayList<Integer> fallback = new ArrayList<>();
    // One non-integer entry makes the whole list fall back to the caller's own list.
    assertSame(fallback, JsonUtil.getIntegerList(json, "bad", fallback));
    assertEquals("d", JsonUtil.getString(json, "nil", "d"));
  }

  @Test
  public void screenshotUtilsFitTheLongerSide() {
    // 1280 is the longer side; scaling it to 640 halves 720 to 360. 300 by 200 already fits under
    // 640 and keeps 200.
    assertEquals(360, ScreenshotUtils.getScreenshotWidth(720, 1280, 640));
    assertEquals(640, ScreenshotUtils.getScreenshotHeight(720, 1280, 640));
    assertEquals(360, ScreenshotUtils.getScreenshotHeight(1280, 720, 640));
    assertEquals(200, ScreenshotUtils.getScreenshotHeight(300, 200, 640));
  }

  @Test
  public void imageUtilsCompressToJpegOfTheSameSize() {
    Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    byte[] jpeg = ImageUtils.compressAsByteArray(bitmap, 50);
    // The first two bytes, read as FF D8, are the JPEG start-of-image marker.
    assertEquals(0xD8FF, (jpeg[1] & 0xFF) << 8 | jpeg[0] & 0xFF);
    Bitmap again = ImageUtils.compress(jpeg);
    assertEquals(40 * 20, again.getWidth() * again.getHeight());
    assertNull(ImageUtils.compress((byte[]) null));
  }
}
