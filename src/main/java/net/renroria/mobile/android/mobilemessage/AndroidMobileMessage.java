/*
 * Shows modal Android alert dialogs whose buttons either open a link through an ACTION_VIEW intent
 * or just close the dialog. initialize must run before any show method, because it registers the
 * object on the bus and stores the activity that every show method uses for its context and UI
 * thread. Each show method configures a builder on the caller's thread, then creates and shows the
 * dialog on the UI thread. The last dialog shown is kept in the dialog field.
 */
package net.renroria.mobile.android.mobilemessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidMobileMessage implements MobileMessageInterface {

    private Bus bus;
    private Activity activity;
    /**
     * Holds only the most recently shown dialog. Each UI-thread post overwrites it, and nothing
     * here dismisses an earlier dialog.
     */
    private AlertDialog dialog;

    private Logger logger;

    @Inject
    public AndroidMobileMessage(Bus bus, Logger logger) {
        this.bus = bus;
        this.logger = logger;
    }

    public void initialize(Activity activity) {
        bus.register(this);
        this.activity = activity;

    }

    @Override
    public void showMessage(String title, String buttonText, String link) {
        final Context context = activity;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) stops the back button from dismissing the dialog, so the user has
        // to press a button to leave it.
        builder
                .setCancelable(false)
                .setMessage(title)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        launchActivity(link, context);
                    }
                });

        // The builder is configured on the calling thread, but create and show are posted to the
        // UI thread, so callers may use any thread; each post builds from its own builder.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidMobileMessage.this.dialog = builder.create();
                AndroidMobileMessage.this.dialog.show();
            }
        });
    }



    @Override
    public void showMessage(String title, String okBtnText, String noBtnText,
            String okBtnLink, String noBtnLink) {
        final Context context = activity;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setCancelable(false)
                .setMessage(title)
                .setPositiveButton(okBtnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        launchActivity(okBtnLink, context);
                    }
                })
                .setNeutralButton(noBtnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        launchActivity(noBtnLink, context);
                    }
                });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidMobileMessage.this.dialog = builder.create();
                AndroidMobileMessage.this.dialog.show();
            }
        });
    }

    @Override
    public void showEmptyMessage(String title, String buttonText) {
        final Context context = activity;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setCancelable(false)
                .setMessage(title)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This button carries no link and only cancels the dialog.
                        dialog.cancel();
                    }
                });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidMobileMessage.this.dialog = builder.create();
                AndroidMobileMessage.this.dialog.show();
            }
        });
    }

    /**
     * Builds a view intent for the parsed link and starts it from the activity context. Any
     * exception from starting it, such as having no activity that handles the URI, is logged with
     * the link rather than thrown into the click handler.
     */
    private void launchActivity(String link, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (Exception e) {
            logger.e("Failed to launch activity. link : " + link);
        }
    }
}
