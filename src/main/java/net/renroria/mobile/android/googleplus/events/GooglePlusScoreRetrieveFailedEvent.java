package net.renroria.mobile.android.googleplus.events;

/**
 * Posted when a high score could not be loaded.
 */
public class GooglePlusScoreRetrieveFailedEvent {
}
