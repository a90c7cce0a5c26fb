/*
 * Checks that SessionLoggerImpl keeps only the newest session logs up to a limit and returns
 * purchase logs from the last two months. It also checks that entries reach Crashlytics. File
 * writes run on a task executor, so the test drains it before each read. Initialize must come
 * before append, and the test sets the time source before initialize.
 */
package net.renroria.mobile.android.log.session;

import static net.renroria.mobile.android.log.session.SessionLogger.NEW_LINE;
import static org.junit.Assert.*;

import com.crashlytics.android.Crashlytics;
import java.util.*;
import java.util.concurrent.TimeUnit;
import net.renroria.mobile.android.common.util.*;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsImpl;
import net.renroria.mobile.android.util.DummySystemTime;
import org.junit.*;

public class SessionLoggerImplTest {
  private final LwjglFiles files = new LwjglFiles();
  /**
   * The nanoTime suffix gives each run its own folder, which cleanUp deletes afterwards.
   */
  private final String dir = "renroria-session-test-" + System.nanoTime();
  private final TaskExecutorInterface exec = Utils.createSingleThreadTaskExecutor("session");

  @After
  public void cleanUp() {
    exec.getExecutorService().shutdown();
    files.external(dir).deleteDirectory();
    Crashlytics.reset();
  }

  /**
   * Waits up to five seconds for an empty task; with tasks run one at a time in order, the writes
   * queued before it are done by then.
   */
  private void drain() throws Exception {
    exec.getExecutorService().submit(() -> { }).get(5, TimeUnit.SECONDS);
  }

  @Test
  public void keepsRecentSessionsAndTwoMonthsOfPurchases() throws Exception {
    SessionLoggerImpl s = new SessionLoggerImpl(new DesktopLogger(), exec, files);
    assertThrows(RuntimeException.class, () -> s.append("too early"));
    for (String month : List.of("202310", "202311", "202312")) {
      files.external(dir + "/log_plog" + month).writeString("old " + month, false);
    }
    DummySystemTime time = new DummySystemTime();
    // The time is set to January 2024, so the purchase logs kept are December's old file and the
    // current month's file, while October and November are left out.
    time.setTime(new GregorianCalendar(2024, Calendar.JANUARY, 15, 12, 0).getTimeInMillis());
    s.setSystemTimeInterface(time);
    s.setCrashlyticsInterface(new CrashlyticsImpl());
    // A limit of 2 means that after sessions a, b and c only b and c remain.
    s.initialize(dir, "log", 2);
    drain();
    // With no session written yet, the contents string is "N/A".
    assertEquals("N/A", s.getFileContentsAsString(3));
    s.appendPurchaseLog("bought 100 chips");
    for (String id : List.of("a", "b", "c")) {
      s.startSession(id);
      drain();
      s.append("entry " + id);
    }
    s.endSession();
    drain();

    List<String> logs = s.getFileContents();
    assertEquals(2, logs.size());
    assertTrue(logs.get(0).contains("Session Id : 'b'") && logs.get(0).endsWith(" - entry b" + NEW_LINE));
    assertTrue(logs.get(1).contains("Session Id : 'c'") && logs.get(1).endsWith(" - entry c" + NEW_LINE));
    assertEquals(logs.get(0), s.getFileContentsAsString(1));
    // The argument counts logs from the oldest kept one: 1 gives only b, and 9 is capped at the
    // two that exist.
    assertEquals(logs.get(0) + logs.get(1), s.getFileContentsAsString(9));
    // Entry a still reached Crashlytics even though its session file was dropped.
    assertTrue(Crashlytics.messages.stream().anyMatch(m -> m.endsWith(" - entry a")));

    List<String> purchases = s.getPurchaseLogs();
    assertEquals(2, purchases.size());
    assertTrue(purchases.get(0).equals("old 202312") && purchases.get(1).endsWith(" - bought 100 chips" + NEW_LINE));
  }
}
