/*
 * Holds the notification icon resource id, sound resource id and target activity class name read
 * from the application's manifest meta-data. The three constants are the meta-data keys
 * NotificationHelper reads; unset ids stay 0 and the class name stays null. toString is used for
 * debug logging of the loaded values.
 */
package net.renroria.mobile.android.notification;

public class NotificationMetaData {
    public static final String PEAK_GAME_ICON = "PEAK_GAME_ICON";
    public static final String PEAK_GAME_NOTIFICATION_SOUND = "PEAK_GAME_NOTIFICATION_SOUND";
    public static final String PEAK_GAME_ACTIVITY_CLASS = "PEAK_GAME_ACTIVITY_CLASS";

    private int iconResourceId;
    private int soundResourceId;
    private String activityClassName;

    @Override
    public String toString() {
        return "NotificationMetaData{" +
                "iconResourceId=" + iconResourceId +
                ", soundResourceId=" + soundResourceId +
                ", activityClassName='" + activityClassName + '\'' +
                '}';
    }

    public int getSoundResourceId() {
        return soundResourceId;
    }

    public void setSoundResourceId(int soundResourceId) {
        this.soundResourceId = soundResourceId;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }
}
