/*
 * Implements ScreenshotInterface without any capture, saving or upload work. Only
 * uploadScreenshots calls back, with an empty list, so code waiting on that listener still goes
 * on; the two uploadScreenshotFile overloads never call their listener.
 */
package net.renroria.mobile.android.screenshot;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DesktopScreenshot implements ScreenshotInterface{

    @Override
    public void takeScreenshot() {
    }

    @Override
    public byte[] getScreenshotAsByteArray() {
        // An empty array rather than null, so a caller that checks only for null, such as
        // AndroidShare.takeScreenshot, treats it as a capture.
        return new byte[0];
    }

    @Override
    public List<String> saveScreenShots() {
        return Collections.emptyList();
    }

    @Override
    public void uploadScreenshots(String uploadUrl, String fileDataParameterName, Map<String, String> extraParameters, ScreenshotListener listener) {
        if(listener != null) {
            listener.onScreenshotUploaded(Collections.<String>emptyList());
        }
    }

    @Override
    public void uploadScreenshotFile(String uploadUrl, String filename, String fileDataParameterName, Map<String, String> extraParameters, ScreenshotListener listener) {
    }

    @Override
    public void uploadScreenshotFile(String uploadUrl, File file, String fileDataParameterName, Map<String, String> extraParameters, ScreenshotListener listener) {
    }

    @Override
    public void setExtension(String extension) {
    }

    @Override
    public void dispose() {
    }
}
