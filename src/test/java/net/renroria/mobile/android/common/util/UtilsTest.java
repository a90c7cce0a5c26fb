/*
 * Checks the Utils helpers against worked values: savings and remaining percentages, map
 * formatting, three-state checks, counting by a regex pattern, and drawing distinct random
 * numbers.
 */
package net.renroria.mobile.android.common.util;

import static net.renroria.mobile.android.common.model.ThreeState.*;
import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class UtilsTest {

  @Test
  public void percentagesMapsThreeStatesAndRandoms() {
    // 5000 for 4.0 is 1250 per unit against 1000 for 1.0, so the bigger pack saves (1250 - 1000) /
    // 1250 = 20 percent.
    assertEquals(20, Utils.getSavePercentageValue(1000, 1.0, 5000, 4.0));
    // A zero price or a zero amount gives 0 instead of dividing by zero.
    assertEquals(0, Utils.getSavePercentageValue(1000, 0.0, 5000, 4.0) + Utils.getSavePercentageValue(1000, 1.0, 0, 4.0));
    assertEquals(20, Utils.getPercentageValue(80, 100));
    // 80 of 100 leaves 20, and a zero total gives 0.
    assertEquals(0, Utils.getPercentageValue(80, 0));
    Map<String, String> map = new LinkedHashMap<>(Map.of("a", "1"));
    map.put("b", "2");
    assertEquals("{[a:1],[b:2]}", Utils.stringMapToString(map));
    assertEquals("{}", Utils.stringMapToString(Map.of()));
    assertTrue(Utils.isAllThreeStatesTrue(List.of(TRUE, TRUE)));
    assertFalse(Utils.isAllThreeStatesTrue(List.of(TRUE, UNKNOWN)) || Utils.isAllThreeStatesTrue(List.of()));
    // The pattern is a regex, so "\\." finds two dots, and an invalid pattern such as "(" returns
    // -1.
    assertEquals(2, Utils.substringCountInString("a.b.c", "\\."));
    assertEquals(-1, Utils.substringCountInString("a(b", "("));
    int[] drawn = Utils.generateDistinctRandomNumbers(4, 10);
    // Four numbers are drawn, all distinct and in the range 0 to 9.
    assertEquals(4, Arrays.stream(drawn).filter(n -> n >= 0 && n < 10).distinct().count());
    // Asking for 7 from a range of 3 gives all of 0, 1 and 2 in order.
    assertArrayEquals(new int[] {0, 1, 2}, Utils.generateDistinctRandomNumbers(7, 3));
  }
}
