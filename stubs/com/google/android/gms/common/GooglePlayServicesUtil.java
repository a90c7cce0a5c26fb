/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers whether Google Play services are available with what a test set (SUCCESS unless a test
 * says otherwise) and builds a plain error dialog.
 */
public class GooglePlayServicesUtil {

    private static volatile int availability = ConnectionResult.SUCCESS;
    private static volatile boolean userRecoverable = false;

    /** Error codes of the dialogs asked for through getErrorDialog, in order. */
    public static final List<Integer> errorDialogCodes = Collections.synchronizedList(new ArrayList<Integer>());
    /** Request codes of the dialogs asked for through getErrorDialog, in order. */
    public static final List<Integer> errorDialogRequestCodes = Collections.synchronizedList(new ArrayList<Integer>());
    /** The last dialog getErrorDialog made, or null. */
    public static volatile Dialog lastErrorDialog;

    private GooglePlayServicesUtil() {
    }

    /** Sets what isGooglePlayServicesAvailable answers. */
    public static void setGooglePlayServicesAvailable(int resultCode) {
        availability = resultCode;
    }

    /** Sets whether an error code other than SUCCESS counts as one the user can fix. */
    public static void setUserRecoverable(boolean recoverable) {
        userRecoverable = recoverable;
    }

    /** Puts back the defaults and clears what was recorded. */
    public static void reset() {
        availability = ConnectionResult.SUCCESS;
        userRecoverable = false;
        errorDialogCodes.clear();
        errorDialogRequestCodes.clear();
        lastErrorDialog = null;
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode != ConnectionResult.SUCCESS && userRecoverable;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        errorDialogCodes.add(errorCode);
        errorDialogRequestCodes.add(requestCode);
        // Always makes a dialog, even for SUCCESS or a code isUserRecoverableError rejects, while
        // the real method returns null for those.
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("Google Play services error " + errorCode);
        lastErrorDialog = dialog;
        return dialog;
    }
}
