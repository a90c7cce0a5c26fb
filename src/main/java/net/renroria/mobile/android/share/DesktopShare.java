/*
 * Implements ShareInterface without any sharing. Only checkSystemForSharing calls back, always
 * reporting true whatever the filter.
 */
package net.renroria.mobile.android.share;

public class DesktopShare implements ShareInterface {
    @Override
    public void shareScreen(String packageName, String subject, String text) {
    }

    @Override
    public void openChooserDialog(final String chooserTitle, final ChooserDialog.DialogCallback callback,
            final String... filter) {
    }

    @Override
    public void uploadScreenshot(String uploadUrl, final UploadScreenshotCallback callback) {

    }

    /**
     * onComplete is never called here.
     */
    @Override
    public void takeScreenshot(final ScreenshotCallback callback) {

    }

    @Override
    public void checkSystemForSharing(final IntentQueryCallback callback, final String... filter) {
        callback.queryComplete(true);
    }
}
