/*
 * Builds a notification from a push broadcast. The string extras title, subtitle, message,
 * tickerText, vibrate and sound fill a NotificationDisplayInfo.
 * NotificationHelper.displayNotification then receives that info together with a map of every
 * extra as a string. The all-string extras match what AmazonPushService.onMessage broadcasts. If
 * the info cannot be built, the push is logged and dropped.
 */
package net.renroria.mobile.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.notification.NotificationDisplayInfo;
import net.renroria.mobile.android.notification.NotificationHelper;

/**
 * Displays a new notification with received push content values.
 */
public class PushNotificationBroadcastReceiver extends BroadcastReceiver {

    //region constants
    private static final String TAG = PushNotificationBroadcastReceiver.class.getSimpleName();

    public static final String NOTIF_TITLE = "title";
    public static final String NOTIF_SUBTITLE = "subtitle";
    public static final String NOTIF_MESSAGE = "message";
    public static final String NOTIF_TICKER_TEXT = "tickerText";
    public static final String NOTIF_VIBRATE = "vibrate";
    public static final String NOTIF_SOUND = "sound";
    public static final String NOTIF_ID = "notif_id";
    //endregion

    //region overrides
    @Override
    public void onReceive(Context context, Intent intent) {
        displayNotification(context, intent);
    }
    //endregion

    //region build notification
    private void displayNotification(Context context, Intent intent) {

        NotificationDisplayInfo pushInfo = this.createNotificationInfoFromIntent(intent);
        // null means createNotificationInfoFromIntent hit an exception, for example on an intent
        // without extras, so nothing is shown.
        if (pushInfo == null) {
            Log.e(TAG, "Could not create notification info from intent.");
            return;
        }

        // Passes all extras, not just the known keys, so fields such as notif_id also reach
        // NotificationHelper in the map.
        NotificationHelper.displayNotification(context, pushInfo, getHashMapFromBundle(intent.getExtras()));
    }
    //endregion

    //region helper methods
    private NotificationDisplayInfo createNotificationInfoFromIntent(Intent intent) {
        try {
            NotificationDisplayInfo info = new NotificationDisplayInfo();

            Bundle bundle = intent.getExtras();
            // getString returns null for a missing key, so absent fields are set to null rather
            // than causing a failure.
            info.setTitle(bundle.getString(NOTIF_TITLE));
            info.setSubTitle(bundle.getString(NOTIF_SUBTITLE));
            info.setMessage(bundle.getString(NOTIF_MESSAGE));
            info.setTicketText(bundle.getString(NOTIF_TICKER_TEXT));
            // Only the exact string "1" turns vibration or sound on; "0", "true" or a missing key
            // leaves it off.
            info.setVibrate("1".equals(bundle.getString(NOTIF_VIBRATE)));
            info.setSound("1".equals(bundle.getString(NOTIF_SOUND)));

            Log.d(TAG, info.toString());

            return info;
        } catch (Exception ex) {
            return null;
        }
    }

    private Map<String, String> getHashMapFromBundle(Bundle bundle) {
        // A missing bundle gives null rather than an empty map.
        if (bundle == null) return null;

        Map<String, String> hashMap = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            // Values are converted with toString, so an int extra 5 becomes "5".
            hashMap.put(key, bundle.get(key).toString());
        }

        return hashMap;
    }
    //endregion
}
