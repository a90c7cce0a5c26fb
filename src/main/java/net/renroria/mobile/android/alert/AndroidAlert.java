/*
 * Shows a one-button alert dialog on the UI thread of the activity given to init. The two-argument
 * show uses the stored title, or a fixed default when none was set, and forwards to the
 * three-argument show, which builds the dialog inside runOnUiThread so callers on any thread can
 * use it.
 */
package net.renroria.mobile.android.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AndroidAlert implements AlertInterface {

    private Activity activity;
    private String title;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void show(String message, String okButtonText) {
        show(title == null ? "EXAMPLE STUDIO" : title, message, okButtonText);
    }

    @Override
    public void show(final String title, final String message, final String okButtonText) {
        // init must have run first, since activity is read here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setButton(okButtonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button only closes the dialog; nothing is reported back to
                                // the caller.
                                alertDialog.cancel();
                            }
                        });
                alertDialog.show();
            }
        });
    }
}
