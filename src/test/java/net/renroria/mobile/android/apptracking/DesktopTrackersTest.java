/*
 * Checks that the desktop trackers send nothing anywhere and only describe what they would send.
 * The test redirects System.out into a buffer, runs AdX and Adjust desktop calls, restores the
 * stream, and looks for the expected phrases in the captured text.
 */
package net.renroria.mobile.android.apptracking;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;

public class DesktopTrackersTest {

    @Test
    public void desktopTrackersLogWhatTheyWouldSend() {
        DesktopLogger log = new DesktopLogger();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // The PrintStream autoflushes, so every line is in the buffer before the stream is
        // restored.
        System.setOut(new PrintStream(out, true));
        try {
            AdXDesktop adx = new AdXDesktop(log);
            adx.sendEvent("spin", "{}", "0");
            adx.sendFirstTimeEvent("purchase", null, "1.99");
            AdjustDesktop adjust = new AdjustDesktop(log);
            adjust.sendEvent("u1", AdjustInterface.EventType.FIRST_GAME_END, "end", Collections.singletonMap("p", "1"), null);
            adjust.sendPurchaseEvent("u1", "first", "buy", 1.99, "USD");
        } finally {
            // System.out is restored in finally, so a failing call cannot leave later tests
            // writing into the buffer.
            System.setOut(saved);
        }
        String text = out.toString();
        assertTrue(text, text.contains("ADX sending event : spin, data : {}, currency : 0"));
        assertTrue(text, text.contains("ADX sending first time event : purchase, data : null, currency : 1.99"));
        assertTrue(text, text.contains("Adjust (Desktop) sending event token \"end\" with EventType.FIRST_GAME_END"));
        // Partner parameters are printed in the bracketed {[key:value]} form, and the null
        // callback map does not stop the log line.
        assertTrue(text, text.contains("partner parameters: {[p:1]"));
        assertTrue(text, text.contains("[userId:u1][firstPurchaseApiKey:first][purchaseApiKey:buy][revenue:1.99][currencyCode:USD]"));
    }
}
