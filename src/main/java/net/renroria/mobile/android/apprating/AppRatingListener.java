/*
 * Callbacks for the outcome of the rating service request.
 */
package net.renroria.mobile.android.apprating;

public interface AppRatingListener {
	public void onAppRatingSuccess();
	public void onAppRatingFailure();
	
}
