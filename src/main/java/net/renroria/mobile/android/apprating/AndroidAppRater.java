/*
 * Decides when to ask the user to rate the app and stores their answer in preferences, each key
 * being a prefix plus config.getUserId(). incrementCounter raises a usage count, and
 * displayRatingDialogIfNecessary shows DialogHelper's dialog once that count reaches the threshold
 * and the user has not yet rated. The dialog's buttons call rateApplication, remindUserLater or
 * userCanceledMarketRating, which update the counter and flags. Rating also opens the market page
 * and, on the executor, sends a GET to the configured URL, reporting the outcome to the config's
 * listener.
 */
package net.renroria.mobile.android.apprating;

import android.app.Activity;
import android.content.Context;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

public class AndroidAppRater implements AppRatingInterface {

	public static final String SUCCESS = "1";
	/**
	 * Set by initialize; DialogHelper builds its views from it, and displayRatingDialogIfNecessary
	 * casts it to Activity, so it must be an Activity whenever a dialog may be shown.
	 */
	private Context context;
	private DialogHelper dialogHelper;
	private PreferencesInterface preferencesInterface;
	private TaskExecutorInterface taskExecutor;
	private Logger log;
	private AppRaterConfig config;
	private HttpRequestInterface httpInterface;
	private AndroidUtilsInterface androidUtils;

	public static final String COUNTER_KEY_PREFIX = "AppRatingCounter_";
	public static final String APPLICATION_RATE_CANCELED_KEY_PREFIX = "APP_RATE_CANCELLED_";
	public static final String APPLICATION_RATED_KEY_PREFIX = "APP_RATED_";

	@Inject
	public AndroidAppRater(PreferencesInterface preferencesInterface, TaskExecutorInterface taskExecutor, Logger log, HttpRequestInterface httpInterface, AndroidUtilsInterface androidUtils) {
		dialogHelper = new DialogHelper(this);
		this.preferencesInterface = preferencesInterface;
		this.taskExecutor = taskExecutor;
		this.log = log;
		this.httpInterface = httpInterface;
		this.androidUtils = androidUtils;
	}

	public Context getContext() {
		return context;
	}

	public void initialize(Context context) {
		this.context = context;
	}

	public void setDialogHelper(DialogHelper helper) {
		dialogHelper = helper;
	}

	/* (non-Javadoc)
	 * @see net.renroria.mobile.android.apprating.AppRatingInterface#setConfiguration(net.renroria.mobile.android.apprating.AppRaterConfig)
	 */
	@Override
	public void setConfiguration(AppRaterConfig config) {
		// Must run before any counter or flag method, since every preference key is built from
		// config.getUserId() and the threshold, URL and listener come from here too.
		this.config = config;
	}

	/* (non-Javadoc)
	 * @see net.renroria.mobile.android.apprating.AppRatingInterface#incrementCounter()
	 */
	@Override
	public void incrementCounter() {
		incrementCounter(1);
	}

	/* (non-Javadoc)
	 * @see net.renroria.mobile.android.apprating.AppRatingInterface#incrementCounter(int)
	 */
	@Override
	public void incrementCounter(int amount) {
		// Once the rated flag is set the counter is frozen, so it stops climbing after the user
		// has rated or cancelled.
		if (hasRatedBefore()) {
			return;
		}

		// For user id 42 the key is AppRatingCounter_42; a missing entry reads as 0, so amount 3
		// on a stored 4 gives 7.
		int currentValue = preferencesInterface.getInt(COUNTER_KEY_PREFIX + config.getUserId(), 0);
		currentValue += amount;
		preferencesInterface.putInt(COUNTER_KEY_PREFIX + config.getUserId(), currentValue);
		log.d("Counter value is updated. New value is " + currentValue);
	}

	/* (non-Javadoc)
	 * @see net.renroria.mobile.android.apprating.AppRatingInterface#displayRatingDialogIfNecessary()
	 */
	@Override
	public void displayRatingDialogIfNecessary() {
		int currentValue = preferencesInterface.getInt(COUNTER_KEY_PREFIX + config.getUserId(), 0);
		// The threshold is inclusive: with threshold 5, a stored 5 shows the dialog while 4 does
		// not.
		if (currentValue >= config.getThreshold()) {
			log.d("Counter threshold reached. Current value = " + currentValue);
			if (!hasRatedBefore()) {
				log.d("Displaying rating dialog.");
				dialogHelper.displayRatingDialog((Activity) context, config);
			} else {
				log.d("User already rated application. Not displaying rating dialog.");
			}
		} else {
			log.d("Counter threshold not reached.");
		}
	}

	/* (non-Javadoc)
	 * @see net.renroria.mobile.android.apprating.AppRatingInterface#resetCounter()
	 */
	@Override
	public void resetCounter() {
		preferencesInterface.putInt(COUNTER_KEY_PREFIX + config.getUserId(), 0);
	}

	private boolean hasRatedBefore() {
		return preferencesInterface.getBoolean(APPLICATION_RATED_KEY_PREFIX + config.getUserId(), false);
	}

	/* (non-Javadoc)
	 * @see net.renroria.mobile.android.apprating.AppRatingInterface#hasCancelledBefore()
	 */
	@Override
	public boolean hasCancelledBefore() {
		return preferencesInterface.getBoolean(APPLICATION_RATE_CANCELED_KEY_PREFIX + config.getUserId(), false);
	}

	/* (non-Javadoc)
	 * @see net.renroria.mobile.android.apprating.AppRatingInterface#reenableAppRating()
	 */
	@Override
	public void reenableAppRating() {
		preferencesInterface.putBoolean(APPLICATION_RATED_KEY_PREFIX + config.getUserId(), false);
		preferencesInterface.putBoolean(APPLICATION_RATE_CANCELED_KEY_PREFIX + config.getUserId(), false);
	}

	/**
	 * Sets rated as well as cancelled, so hasRatedBefore becomes true, the counter stops growing
	 * and no dialog appears until reenableAppRating clears both flags.
	 */
	public void userCanceledMarketRating() {
		preferencesInterface.putBoolean(APPLICATION_RATED_KEY_PREFIX + config.getUserId(), true);
		preferencesInterface.putBoolean(APPLICATION_RATE_CANCELED_KEY_PREFIX + config.getUserId(), true);
		log.d("User canceled rating.");
	}

	public void remindUserLater() {
		// Zeroing the counter makes the user reach the full threshold again; the rated flag stays
		// as it was.
		preferencesInterface.putInt(COUNTER_KEY_PREFIX + config.getUserId(), 0);
		log.d("User will be notified later.");
	}

	public void rateApplication() {
		log.d("User wants to rate app, opening Google Play Store..");
		androidUtils.openMarketPage();

		preferencesInterface.putBoolean(APPLICATION_RATED_KEY_PREFIX + config.getUserId(), true);
		// The HTTP call goes through the task executor rather than running on the caller's thread,
		// which for dialog clicks is the UI thread.
		taskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				callAppRatingService();
			}
		});
	}

	private void callAppRatingService() {
		log.d("Trying to call url " + config.getUrl());
		HttpGetRequest getRequest = new HttpGetRequest.HttpGetRequestBuilder(config.getUrl()).build();

		httpInterface.get(getRequest, new HttpRequestInterface.HttpRequestListener() {

			@Override
			public void onHttpResponse(HttpRequest request,
					int statusCode, String result) {
				// Success needs both the HTTP_SUCCESS status and a body exactly equal to "1"; a
				// body of "0", or "1" with a trailing newline, counts as failure.
				if (statusCode == HttpRequestInterface.HTTP_SUCCESS) {
					if (SUCCESS.equals(result)) {
						log.d("Rating url call is successful." + result);
						config.getListener().onAppRatingSuccess();
					} else {
						log.d("Rating url call failed. result : " + result);
						config.getListener().onAppRatingFailure();
					}
				} else {
					log.d("Response code " + statusCode);
					log.d("Response message " + result);
					config.getListener().onAppRatingFailure();
				}
			}

			@Override
			public void onHttpFailure(HttpRequest request, Throwable exception) {
				log.d("Exception ignored: " + exception.getMessage());
				config.getListener().onAppRatingFailure();
			}
		});
	}
}
