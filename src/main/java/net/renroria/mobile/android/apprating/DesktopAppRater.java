/*
 * Implements the rating contract with no effect: configuration is ignored, no counter is stored,
 * no dialog is shown, and hasCancelledBefore always returns false.
 */
package net.renroria.mobile.android.apprating;

public class DesktopAppRater implements AppRatingInterface {

	@Override
	public void setConfiguration(AppRaterConfig config) {
	}

	@Override
	public void incrementCounter() {

	}

	@Override
	public void incrementCounter(int amount) {

	}

	@Override
	public void displayRatingDialogIfNecessary() {

	}

	@Override
	public boolean hasCancelledBefore() {
		return false;
	}

	@Override
	public void reenableAppRating() {

	}

	@Override
	public void resetCounter() {

	}

}
