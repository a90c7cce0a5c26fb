/*
 * Wraps the static NotificationHelper for an Android app and also posts friend chip data over
 * HTTP. A context must be set with setContext before notifications are shown or cancelled, because
 * the helper works through it. Ids of notifications flagged cancel-on-resume go into a shared
 * concurrent set, and onResume cancels and drops them, so other threads can add ids while a resume
 * is clearing the set. sendPHPCallForNotification turns the call object into four form parameters
 * and hands the request to the injected HTTP interface.
 */
package net.renroria.mobile.android.notification;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNotificationService implements NotificationService {

    /**
     * Null until setContext is called; the helper then logs a warning instead of showing anything.
     */
    private Context context;
    private final Logger logger;
    private final HttpRequestInterface httpInterface;
    /**
     * Used as a concurrent set: each id is stored as both key and value.
     */
    private Map<Integer, Integer> notificationIds = new ConcurrentHashMap<Integer, Integer>();

    public AndroidNotificationService(Logger logger, HttpRequestInterface httpInterface) {
        this.logger = logger;
        this.httpInterface = httpInterface;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void displayNotification(NotificationDisplayInfo notificationInfo, Map<String, String> payload) {
        logger.d("Sending notification with payload : " + payload);
        // The helper returns the new notification id, or -1 when it could not show the
        // notification.
        final int notificationId = NotificationHelper.displayNotification(context, notificationInfo, payload);
        if (notificationInfo.isCancelOnResume()) {
            logger.d("Notification service displaying cancelable notification  " + notificationId);
            notificationIds.put(notificationId, notificationId);
        }
    }

    @Override
    public Map<String, String> readNotificationPayload(Intent intent) {
        return NotificationHelper.readNotificationPayload(intent);
    }

    @Override
    public void cancelNotification(int notificationId) {
        logger.d("Notification service canceling notification " + notificationId);
        NotificationHelper.cancelNotification(context, notificationId);
    }

    @Override
    public void onResume() {
        logger.d("Notification service onResume()");
        // Each id is removed as it is cancelled, so one added meanwhile stays for the next resume.
        for (int id : notificationIds.keySet()) {
            cancelNotification(id);
            notificationIds.remove(id);
        }
    }

    @Override
    public void sendPHPCallForNotification(NotificationPhpCallObject phpCallObject) {
        // A list that was never set counts as empty
        boolean noOnlineUsers = phpCallObject.getOnlineUsers() == null || phpCallObject.getOnlineUsers().isEmpty();
        boolean noOfflineUsers = phpCallObject.getOfflineUsers() == null || phpCallObject.getOfflineUsers().isEmpty();
        // Nothing is sent only when both lists are empty or null; one non-empty list is enough to
        // post, and the other is then sent as "[]".
        if (noOnlineUsers && noOfflineUsers) {
            return;
        }
        final HttpPostRequest request = new HttpPostRequest.HttpPostRequestBuilder(phpCallObject.getUrl())
                .addParameter("access_token", phpCallObject.getAccessToken())
                .addParameter("chips", String.valueOf(phpCallObject.getChips()))
                .addParameter("onlineFriendsJson", getJsonArrayStringForFriends(phpCallObject.getOnlineUsers()))
                .addParameter("offlineFriendsJson", getJsonArrayStringForFriends(phpCallObject.getOfflineUsers()))
                .build();
        httpInterface.post(request);
    }

    /**
     * Builds a JSON array of uid and chips objects, and a null list gives "[]". For one user with
     * uid "a" and 5 chips the result is [{"uid":"a","chips":5}].
     */
    private String getJsonArrayStringForFriends(final List<NotificationPhpCallObject.UserInfo> friends) {
        final JSONArray friendsArray = new JSONArray();
        if (friends != null) {
            for (NotificationPhpCallObject.UserInfo friend : friends) {
                final JSONObject friendJson = new JSONObject();
                try {
                    friendJson.put("uid", friend.uid);
                    friendJson.put("chips", friend.chips);
                } catch (JSONException e) {
                    // On a failed put the object is still appended, holding whichever fields were
                    // set before the failure.
                    logger.w("AndroidNotificationService.getJsonArrayStringForFriends()", e);
                }
                friendsArray.put(friendJson);
            }
        }
        return friendsArray.toString();
    }

}
