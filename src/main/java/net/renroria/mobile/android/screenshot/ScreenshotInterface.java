/*
 * Contract for capturing, queueing, saving and uploading screenshots, with a listener that
 * receives the names of uploaded files.
 */
package net.renroria.mobile.android.screenshot;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ScreenshotInterface {
    /**
     * Passed by AndroidScreenshot to ScreenshotUtils as the width argument when it sizes each
     * scaled capture.
     */
    int DEFAULT_WIDTH = 800;

    void takeScreenshot();

    byte[] getScreenshotAsByteArray();

    List<String> saveScreenShots();

    void uploadScreenshots(String uploadUrl, String fileDataParameterName, Map<String, String> extraParameters,
            ScreenshotListener listener);

    void uploadScreenshotFile(String uploadUrl, String filename, String fileDataParameterName,
            Map<String, String> extraParameters, ScreenshotListener listener);

    void uploadScreenshotFile(String uploadUrl, File file, String fileDataParameterName,
            Map<String, String> extraParameters, ScreenshotListener listener);

    void setExtension(String extension);

    void dispose();

    public interface ScreenshotListener {

        /**
         * Receives file names, not paths; uploadScreenshots may pass an empty list.
         */
        void onScreenshotUploaded(List<String> filenames);
    }
}
