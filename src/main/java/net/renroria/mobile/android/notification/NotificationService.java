package net.renroria.mobile.android.notification;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Service to handle notification operations.
 */
public interface NotificationService {

    /**
     * Sets the Android context used for notification operations.
     *
     * @param context <code>Context</code> to be set
     */
    void setContext(Context context);

    /**
     * Pushes a system notification to device, with given payload information and notification display info.
     *
     * @param notificationInfo <code>NotificationDisplayInfo</code> object that contains notification related data.
     * @param payload Map object that contains payload info
     */
    void displayNotification(NotificationDisplayInfo notificationInfo, Map<String, String> payload);

    /**
     * Reads the notification payload from <code>Intent</code>.
     *
     * @param intent intent that opened the app
     * @return A Map object containing the payload information from <code>Intent</code>
     */
    Map<String, String> readNotificationPayload(Intent intent);

    /**
     * Cancels a displayed notification
     *
     * @param notificationId id of the notification to cancel
     */
    void cancelNotification(int notificationId);

    /**
     * Invoke this method whenever the app is resumed.
     * Notification service can use this method to revoke messages that should be removed after app opened.
     */
    void onResume();

    /**
     * Sends PHP call with the info coming with NotificationPhpCallObject object.
     *
     * @param phpCallObject - Info related with chips and users for the notification call.
     */
    void sendPHPCallForNotification(NotificationPhpCallObject phpCallObject);
}
