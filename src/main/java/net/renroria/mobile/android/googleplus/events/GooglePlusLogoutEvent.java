package net.renroria.mobile.android.googleplus.events;

/**
 * Posted when the player signs out from a leaderboard or achievements screen.
 */
public class GooglePlusLogoutEvent {
}
