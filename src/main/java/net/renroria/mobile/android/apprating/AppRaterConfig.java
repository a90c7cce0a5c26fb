/*
 * Mutable settings bean handed to the rating feature; it does no validation of its own. Every
 * field starts unset, so the strings and the listener are null and the threshold is 0 until the
 * caller sets them. Each field has a plain getter and setter and nothing else, so any checks
 * belong to the code that reads the config.
 */
package net.renroria.mobile.android.apprating;

/**
 * Settings of the rating dialog: the user whose counter is kept, the counter threshold, the dialog
 * texts, the URL called after the user rates, and the listener told its result.
 */
public class AppRaterConfig {
	private String userId;
	/**
	 * The count the user's counter is compared against; the comparison is done by whoever reads
	 * this config.
	 */
	private int threshold;
	private String title;
	private String message;
	private String okButtonText;
	private String remindLaterButtonText;
	private String cancelButtonText;
	/**
	 * Called only after the user has rated, not when the dialog is shown.
	 */
	private String url;
	/**
	 * Receives the dialog's outcome; remains null unless set.
	 */
	private AppRatingListener listener;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOkButtonText() {
		return okButtonText;
	}

	public void setOkButtonText(String okButtonText) {
		this.okButtonText = okButtonText;
	}

	public String getRemindLaterButtonText() {
		return remindLaterButtonText;
	}

	public void setRemindLaterButtonText(String remindLaterButtonText) {
		this.remindLaterButtonText = remindLaterButtonText;
	}

	public String getCancelButtonText() {
		return cancelButtonText;
	}

	public void setCancelButtonText(String cancelButtonText) {
		this.cancelButtonText = cancelButtonText;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public AppRatingListener getListener() {
		return listener;
	}

	public void setListener(AppRatingListener listener) {
		this.listener = listener;
	}
}
