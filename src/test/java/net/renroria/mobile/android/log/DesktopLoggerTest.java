/*
 * Checks DesktopLogger's line format and level filtering by sending System.out and System.err to
 * buffers for the test's length.
 */
package net.renroria.mobile.android.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class DesktopLoggerTest {

  @Test
  public void warnLevelDropsDebugAndInfo() {
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
    // The real streams are restored in finally, so a failure here can't leave later tests writing
    // into these buffers.
    System.setOut(new PrintStream(o, true)); System.setErr(new PrintStream(e, true));
    try {
      DesktopLogger log = new DesktopLogger();
      log.setTag("Game");
      log.d("d1"); log.i("i1");
      log.setLogLevel(Logger.LogLevel.WARN);
      log.d("d2"); log.i("i2"); log.w("w1");
      log.e("e1", new IllegalStateException("boom"));
    } finally {
      System.setOut(out); System.setErr(err);
    }
    String so = o.toString(), se = e.toString();
    // Debug and info go to stdout as "[dd-dd-dddd hh:mm:ss] LEVEL-tag-... - message", and they
    // appear only from before the level change.
    assertTrue(so, so.matches("(?s)\\[\\d\\d-\\d\\d-\\d{4} [\\d:]{8}\\] DEBUG-Game-.+ - d1\\R.*INFO-Game-.+ - i1\\R"));
    assertFalse(so.contains("d2") || so.contains("i2") || se.contains("d2") || se.contains("i2"));
    // Changing the level writes a notice to stderr first. Warn and error then go to stderr, and
    // the error is followed by the exception and its stack frames.
    assertTrue(se, se.startsWith("Log level is set to WARN"));
    assertTrue(se, se.matches("(?s).*\\] WARN-Game-.+ - w1\\R.*\\] ERROR-Game-.+ - e1\\R.*IllegalStateException: boom\\R\tat .*"));
  }
}
