/*
 * Obtains a Google Cloud Messaging (GCM) registration id and reports it to a listener. It first
 * checks Play Services, showing the recoverable-error dialog at most once thanks to a saved
 * preference. It then reuses the id saved in preferences unless the app version code changed since
 * it was saved. Failing that, it registers on an AsyncTask and saves both the id and the version
 * code. initialize(activity) must be called before register. The listener is called on the
 * caller's thread for a saved id or a Play Services failure, but on a background thread after a
 * network registration.
 */
package net.renroria.mobile.android.push;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

public class GooglePushNotification implements PushNotificationInterface {
    //region constants
    // used to write registration id into the preferences
    private static final String PROPERTY_REGISTRATION_ID = "GCM_REGISTRATION_ID";
    /**
     * Holds the app version code at the time the id was saved; a mismatch marks the saved id as
     * stale.
     */
    private static final String PROPERTY_APP_VERSION = "GCM_APP_VERSION";
    /**
     * Persisted so the Play Services error dialog is shown at most once across launches.
     */
    private static final String PROPERTY_GOOGLE_PLAY_SERVICES_ERROR_DIALOG_DISPLAYED = "GCM_ERROR_DIALOG_DISPLAYED";
    //endregion

    //region members
    private Logger log;
    private PreferencesInterface preferencesInterface;
    private ApplicationBuildInterface buildInterface;
    private Activity activity;

    /**
     * Request code passed to getErrorDialog. The result of the dialog's resolution comes back to
     * the activity's onActivityResult with this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9471;
    //endregion

    @Inject
    public GooglePushNotification(Logger log, PreferencesInterface preferencesInterface, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.preferencesInterface = preferencesInterface;
        this.buildInterface = buildInterface;
    }

    /**
     * Must be called before register, because checkPlayServices and
     * GoogleCloudMessaging.getInstance both use this activity.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void register(String senderId, PushNotificationRegistrationListener gcmRegistrationListener) {
        log.d("Requesting gcm registration id. Sender id : " + senderId);
        // Fails early without touching the saved id when Play Services is unusable. Any error
        // dialog has already been posted by checkPlayServices.
        if (!checkPlayServices()) {
            log.d("Google play services not available.");
            onFailed(new RuntimeException("Google play services not available."), gcmRegistrationListener);
            return;
        }

        String registrationId = getSavedRegistrationId();

        // A non-null result is present and was saved under the current version code, so it is
        // returned at once on the calling thread.
        if (registrationId != null) {
            onSuccess(registrationId, gcmRegistrationListener);
        } else {
            registerInBackground(senderId, gcmRegistrationListener);
        }
    }

    @Override
    public String getLocalRegistrationId() {
        // Reads the stored id directly, without the version check. After an app update it can
        // therefore return an id that register would discard.
        return preferencesInterface.getString(PROPERTY_REGISTRATION_ID, null);
    }

    private void registerInBackground(final String senderId, final PushNotificationRegistrationListener gcmRegistrationListener) {
        AsyncTask<PushNotificationRegistrationListener, Void, Void> task = new AsyncTask<PushNotificationRegistrationListener, Void, Void>() {
            @Override
            protected Void doInBackground(PushNotificationRegistrationListener... params) {
                try {
                    // Runs off the main thread because gcm.register makes a blocking network call.
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);

                    String registrationId = gcm.register(senderId);
                    // The id and version are saved together so the next register finds them
                    // matching. For example, an id saved at version 12 is reused by a later call
                    // at version 12, but a call at version 13 registers again.
                    saveRegistrationId(registrationId);
                    saveApplicationVersion();

                    log.d("Registration id received " + registrationId);
                    // Both outcomes here are delivered on the AsyncTask's background thread, not
                    // on the thread that called register.
                    onSuccess(registrationId, gcmRegistrationListener);
                } catch (Exception ex) {
                    // If gcm.register throws, nothing is saved, so the next register call asks the
                    // server again.
                    onFailed(ex, gcmRegistrationListener);
                }
                return null;
            }
        };
        task.execute(gcmRegistrationListener);
    }

    private void saveApplicationVersion() {
        preferencesInterface.putInt(PROPERTY_APP_VERSION, buildInterface.getAppVersionCode());
    }

    private void saveRegistrationId(String registrationId) {
        preferencesInterface.putString(PROPERTY_REGISTRATION_ID, registrationId);
    }

    private String getSavedRegistrationId() {
        String savedRegistrationId = preferencesInterface.getString(PROPERTY_REGISTRATION_ID, null);
        if (savedRegistrationId == null) {
            log.d("Saved gcm registration id not found.");
            return null;
        }

        log.d("Saved registration id found " + savedRegistrationId);

        if (isApplicationUpdated()) {
            log.d("Application is updated, will request new registration id.");
            return null;
        }

        log.d("Using saved registration id");
        return savedRegistrationId;
    }

    private boolean checkPlayServices() {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any code other than SUCCESS returns false, whether or not a dialog is shown.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (!isGpsErrorDialogDisplayed()) {
                    // Dialogs must be shown on the UI thread; posting the dialog there lets
                    // checkPlayServices itself run on any thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GooglePlayServicesUtil.getErrorDialog(resultCode,
                                    activity, PLAY_SERVICES_RESOLUTION_REQUEST)
                                    .show();
                        }
                    });
                    // The flag is written as soon as the dialog is posted, before it appears, so
                    // later calls skip the dialog even if the user dismissed it.
                    setGpsErrorDialogDisplayed();
                } else {
                    log.d("Gps error dialog displayed before.");
                }
            } else {
                log.d("Google Play Services is not supported on this device.");
            }
            return false;
        }
        return true;
    }

    private boolean isGpsErrorDialogDisplayed() {
        return preferencesInterface.getBoolean(PROPERTY_GOOGLE_PLAY_SERVICES_ERROR_DIALOG_DISPLAYED, false);
    }

    private void setGpsErrorDialogDisplayed() {
        preferencesInterface.putBoolean(PROPERTY_GOOGLE_PLAY_SERVICES_ERROR_DIALOG_DISPLAYED, true);
    }

    private boolean isApplicationUpdated() {
        // Defaults to Integer.MIN_VALUE when no version was saved. That differs from any real
        // version code, so a missing version counts as an update.
        int registeredVersion = preferencesInterface.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = buildInterface.getAppVersionCode();
        return registeredVersion != currentVersion;
    }

    //region listener callbacks
    private void onSuccess(String registrationId, PushNotificationRegistrationListener gcmRegistrationListener) {
        // A null listener is allowed; the result is then dropped.
        if (gcmRegistrationListener != null) {
            gcmRegistrationListener.onSuccess(registrationId);
        }
    }

    private void onFailed(Throwable throwable, PushNotificationRegistrationListener gcmRegistrationListener) {
        if (gcmRegistrationListener != null) {
            gcmRegistrationListener.onFailed(throwable);
        }
    }
    //endregion
}
