/*
 * Checks that the desktop notification service accepts every call, including a null context, null
 * display info and a null payload, without throwing, and returns no payload. Standard output is
 * redirected into a buffer while the calls run, and the buffer is then searched for the log lines
 * that each call writes.
 */
package net.renroria.mobile.android.notification;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;

public class DesktopNotificationServiceTest {

    @Test
    public void logsCallsAndHasNoPayload() {
        // The original stream is kept so the finally block can restore it; otherwise later tests
        // would keep writing into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Auto-flush is on, so each line the logger prints reaches the buffer before it is read at
        // the end.
        System.setOut(new PrintStream(captured, true));
        try {
            DesktopNotificationService service = new DesktopNotificationService(new DesktopLogger());
            service.setContext(null);
            service.displayNotification(new NotificationDisplayInfo(), Collections.singletonMap("gift", "100"));
            service.displayNotification(null, null);
            // A null intent yields a null payload rather than an exception.
            assertNull(service.readNotificationPayload(null));
            service.cancelNotification(7);
            service.onResume();
            service.sendPHPCallForNotification(new NotificationPhpCallObject.Builder().url("http://127.0.0.1:1/").build());
        } finally {
            System.setOut(out);
        }
        String log = captured.toString();
        // Passing the whole capture as the message prints everything that was logged if the line
        // is missing.
        assertTrue(log, log.contains("NotificationHelperDesktop setContext called."));
        assertTrue(log, log.contains("NotificationHelperDesktop displayNotification called"));
        assertTrue(log, log.contains("NotificationHelperDesktop readNotificationPayload called."));
    }
}
