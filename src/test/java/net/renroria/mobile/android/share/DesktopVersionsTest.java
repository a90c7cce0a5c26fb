/*
 * Checks that the desktop versions of sharing, screenshots, app rating, keyboard and mobile
 * message answer with fixed values or console text instead of UI. Answers from callbacks and
 * return values are gathered in one list in call order and compared at once; printed text is
 * caught by swapping System.out for a buffer.
 */
package net.renroria.mobile.android.share;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.apprating.DesktopAppRater;
import net.renroria.mobile.android.input.DesktopKeyboard;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.mobilemessage.DesktopMobileMessage;
import net.renroria.mobile.android.screenshot.DesktopScreenshot;

import org.junit.Test;

public class DesktopVersionsTest {

    @Test
    public void desktopVersionsAnswerWithoutUi() {
        List<Object> answers = new ArrayList<Object>();
        new DesktopShare().checkSystemForSharing(answers::add, "com.chat");
        DesktopScreenshot screenshot = new DesktopScreenshot();
        screenshot.takeScreenshot();
        answers.add(screenshot.getScreenshotAsByteArray().length);
        screenshot.uploadScreenshots("http://127.0.0.1/up", "Filedata", Collections.<String, String>emptyMap(),
                answers::add);
        screenshot.uploadScreenshots("http://127.0.0.1/up", "Filedata", null, null);
        answers.add(new DesktopAppRater().hasCancelledBefore());
        // Exact equality pins each answer: the share check gives true, the screenshot has zero
        // bytes, the upload with an empty map answers an empty list, and the upload with a null
        // map and listener adds nothing and must not throw.
        assertEquals(List.of(true, 0, List.of(), false), answers);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new DesktopKeyboard().showKeyboard();
            new DesktopMobileMessage(new DesktopLogger()).showMessage("Hi", "Yes", "No", "y://1", "n://2");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().startsWith("Show desktop keyboard!"));
        assertTrue(printed.toString().contains("button 1 text : Yes, link1 : y://1, button 2 text : No, link2: n://2"));
    }
}
