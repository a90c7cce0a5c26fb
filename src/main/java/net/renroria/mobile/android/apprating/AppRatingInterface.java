/*
 * Contract shared by the Android and desktop raters: configure, count usage, show the rating
 * prompt when due, and query or reset stored rating state.
 */
package net.renroria.mobile.android.apprating;

public interface AppRatingInterface {

	public static final String TAG = AppRatingInterface.class.getSimpleName();

	public void setConfiguration(AppRaterConfig config);

	public void incrementCounter();

	public void incrementCounter(int amount);

	public void displayRatingDialogIfNecessary();

	public boolean hasCancelledBefore();

	public void reenableAppRating();

	public void resetCounter();

}
