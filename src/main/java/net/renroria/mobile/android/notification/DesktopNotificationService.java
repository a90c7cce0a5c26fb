/*
 * Implements NotificationService with no notification system behind it: three methods write a
 * debug log line and the rest do nothing.
 */
package net.renroria.mobile.android.notification;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import net.renroria.mobile.android.log.Logger;

public class DesktopNotificationService implements NotificationService {
    private Logger logger;

    public DesktopNotificationService(Logger logger) {
        this.logger = logger;
    }
    public void setContext(Context context) {
        logger.d("NotificationHelperDesktop setContext called.");
    }

    public void displayNotification(NotificationDisplayInfo notification, Map<String, String> payload) {
        logger.d("NotificationHelperDesktop displayNotification called with payload ");
    }

    public Map<String, String> readNotificationPayload(Intent intent) {
        logger.d("NotificationHelperDesktop readNotificationPayload called.");
        // Always null, so callers see the same result as for an intent that carries no
        // notification payload.
        return null;
    }

    public void cancelNotification(int id) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void sendPHPCallForNotification(NotificationPhpCallObject phpCallObject) {

    }
}
