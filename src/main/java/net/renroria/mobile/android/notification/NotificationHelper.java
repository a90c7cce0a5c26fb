/*
 * Builds, shows, reads back and cancels the app's system notifications through static methods.
 * displayNotification takes a fresh id from a shared atomic counter, reads the icon, sound and
 * target activity from the app's manifest meta-data, packs the payload into the launch intent with
 * a marker extra, and posts the notification under a fixed tag. readNotificationPayload recognises
 * that marker on the intent that opened the activity, and cancelNotification uses the same tag so
 * ids match. Any failure while showing is logged and reported as -1.
 */
package net.renroria.mobile.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.renroria.mobile.android.push.PushNotificationBroadcastReceiver;

public class NotificationHelper {
    /**
     * This tag is passed to both notify and cancel; a notification is only cancelled when both tag
     * and id match.
     */
    private static final String TAG = PushNotificationBroadcastReceiver.class.getSimpleName();
    /**
     * Marker extra added next to the payload so readNotificationPayload can tell a notification
     * launch from other intents.
     */
    public static final String PEAK_NOTIFICATION_PAYLOAD = "PEAK_NOTIFICATION_PAYLOAD";
    /**
     * Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
     */
    private static final long[] VIBRATION = {0, 100, 200, 300};
    /**
     * Starts at a random value from 666 to Integer.MAX_VALUE / 2 + 665, so ids vary between
     * process runs and about a billion ids remain before overflow. If the random draw is 0, the
     * first id handed out is 667.
     */
    private static final AtomicInteger notificationIdGenerator = new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE / 2) + 666);

    public static int displayNotification(Context context, NotificationDisplayInfo displayInfo, Map<String, String> payload) {
        if (context != null && displayInfo != null) {
            try {
                final int notificationId = notificationIdGenerator.incrementAndGet();
                final String packageName = context.getPackageName();
                // GET_META_DATA is needed for applicationInfo.metaData to be filled; without it
                // the bundle is null and reading it throws, ending in the -1 path.
                final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                final NotificationMetaData notificationMetaData = createNotificationMetaDataFromBundle(applicationInfo.metaData);
                // A missing class name or an unknown class throws here, which the catch below
                // turns into -1.
                final Class<?> activityClass = Class.forName(notificationMetaData.getActivityClassName());
                final Intent resultIntent = new Intent(context, activityClass);
                if (payload != null) {
                    final Set<Map.Entry<String, String>> entries = payload.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        resultIntent.putExtra(entry.getKey(), entry.getValue());
                    }
                    // The marker is set only when a payload exists, so a notification shown with a
                    // null payload reads back as null.
                    resultIntent.putExtra(PEAK_NOTIFICATION_PAYLOAD, PEAK_NOTIFICATION_PAYLOAD);
                }
                // If the activity is already on top it receives the intent through onNewIntent
                // instead of a new instance, and activities above it are cleared.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // A per-notification request code keeps PendingIntents apart. Intents differing
                // only in extras would otherwise match, and the old extras would be reused.
                // Targeting API 31+ requires a mutability flag, or getActivity throws.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                Notification notification;
                // API 16+ path adds big-text style, default lights and subtext. The compat path
                // omits them. Sound and vibration follow the display info's flags alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    final Notification.Builder builder = new Notification.Builder(context)
                            .setSmallIcon(notificationMetaData.getIconResourceId())
                            .setContentTitle(displayInfo.getTitle())
                            .setContentText(displayInfo.getMessage())
                            .setContentIntent(resultPendingIntent)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setTicker(displayInfo.getTicketText())
                            .setStyle(new Notification.BigTextStyle().bigText(displayInfo.getMessage()));
                    if (displayInfo.isSound()) {
                        builder.setSound(getNotificationSoundUri(packageName, notificationMetaData));
                    }
                    if (displayInfo.isVibrate()) {
                        builder.setVibrate(VIBRATION);
                    }
                    if (displayInfo.getSubTitle() != null) {
                        builder.setSubText(displayInfo.getSubTitle());
                    }
                    notification = builder.build();
                } else {
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setSmallIcon(notificationMetaData.getIconResourceId())
                            .setContentTitle(displayInfo.getTitle())
                            .setContentText(displayInfo.getMessage())
                            .setContentIntent(resultPendingIntent)
                            .setTicker(displayInfo.getTicketText())
                            .setAutoCancel(true);
                    if (displayInfo.isSound()) {
                        builder.setSound(getNotificationSoundUri(packageName, notificationMetaData));
                    }
                    if (displayInfo.isVibrate()) {
                        builder.setVibrate(VIBRATION);
                    }
                    notification = builder.getNotification();
                }
                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(TAG, notificationId, notification);
                return notificationId;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                return -1;
            }
        } else {
            Log.w(TAG, "Context and notification info cannot be null. Aborting notification...");
            return -1;
        }
    }

    private static Uri getNotificationSoundUri(String packageName, NotificationMetaData notificationMetaData) {
        return Uri.parse("android.resource://" + packageName + "/" + notificationMetaData.getSoundResourceId());
    }

    /**
     * Keys absent from the bundle read as 0 for the two ids and null for the class name; a null
     * bundle throws, which displayNotification catches.
     */
    private static NotificationMetaData createNotificationMetaDataFromBundle(Bundle bundle) {
        final NotificationMetaData metaData = new NotificationMetaData();
        metaData.setIconResourceId(bundle.getInt(NotificationMetaData.PEAK_GAME_ICON));
        metaData.setSoundResourceId(bundle.getInt(NotificationMetaData.PEAK_GAME_NOTIFICATION_SOUND));
        metaData.setActivityClassName(bundle.getString(NotificationMetaData.PEAK_GAME_ACTIVITY_CLASS));
        Log.d(TAG, metaData.toString());
        return metaData;
    }

    public static Map<String, String> readNotificationPayload(Intent intent) {
        // Returns null unless the intent carries the marker extra. All extras are copied, the
        // marker included, and getStringExtra gives null for extras that are not Strings.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(PEAK_NOTIFICATION_PAYLOAD)) {
            Map<String, String> result = new HashMap<String, String>();
            for (String key : intent.getExtras().keySet()) {
                result.put(key, intent.getStringExtra(key));
            }
            return result;
        }
        return null;
    }

    public static void cancelNotification(Context context, int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(TAG, notificationId);

        } catch (Exception e) {
            // Failures such as a null context are only logged, so cancelling never throws.
            Log.w(TAG, "Failed to cancel notification " + notificationId);
        }
    }
}
