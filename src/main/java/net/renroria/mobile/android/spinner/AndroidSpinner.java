/*
 * Shows a single-choice list dialog on the UI thread of the activity given to initialize and
 * reports the tapped index to the listener. show posts all dialog work through runOnUiThread, so
 * callers may invoke it from any thread. The dialog field keeps the most recently shown dialog so
 * a click can dismiss it. initialize must precede show.
 */
package net.renroria.mobile.android.spinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

public class AndroidSpinner implements SpinnerInterface {
    private Activity activity;
    private SpinnerListener listener;
    private AlertDialog dialog;

    public void initialize(Activity context) {
        this.activity = context;
    }

    @Override
    public void show(final String title, final List<String> items, final int selectedItemIndex) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs later on the UI thread, so title, items and selectedItemIndex are
                // captured as final parameters.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                // setSingleChoiceItems takes an array, so the list is copied in order; index i in
                // the dialog matches index i in items.
                String[] itemsArray = new String[items.size()];
                for (int i = 0; i < itemsArray.length; i++) {
                    itemsArray[i] = items.get(i);
                }
                // selectedItemIndex marks the item shown as checked when the dialog opens; on
                // Android, -1 leaves every item unchecked.
                builder.setSingleChoiceItems(itemsArray, selectedItemIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // dialog is assigned only once builder.show() returns. A click dismisses the
                        // latest dialog and then reports the chosen index.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (listener != null) {
                            listener.itemSelected(which);
                        }
                    }
                });

                dialog = builder.show();
            }
        });
    }

    @Override
    public void setSpinnerListener(SpinnerListener listener) {
        // The listener is read when a click happens, not when show runs, so replacing it after
        // show still affects an open dialog.
        this.listener = listener;
    }
}
