/*
 * Contract for capturing, sharing and uploading a screenshot and for checking which apps can
 * receive it; each operation reports back through one of the nested callbacks rather than a return
 * value.
 */
package net.renroria.mobile.android.share;

public interface ShareInterface {
    void shareScreen(String packageName, String subject, String emailBody);

    void openChooserDialog(String chooserTitle, ChooserDialog.DialogCallback callback, String... filter);

    void uploadScreenshot(String uploadUrl, UploadScreenshotCallback callback);

    void takeScreenshot(ScreenshotCallback callback);

    void checkSystemForSharing(IntentQueryCallback callback, String... filter);

    interface ScreenshotCallback {
        void onComplete();
    }

    interface UploadScreenshotCallback {
        void uploadComplete(String response);

        void uploadError(Throwable exc);
    }

    interface IntentQueryCallback {
        /**
         * True when at least one matching activity was found.
         */
        void queryComplete(boolean existsIntent);
    }

}
