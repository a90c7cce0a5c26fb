package net.renroria.mobile.android.facebook.events;

/**
 * Posted whenever the Facebook session closes.
 */
public class FacebookLogoutEvent {
}
