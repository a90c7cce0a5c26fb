/*
 * Wraps the AdXConnect SDK for event tracking on Android and keeps its flags in a
 * PreferencesInterface. initialize must be called before sendEvent or sendFirstTimeEvent, because
 * both pass on the Context it stores. initialize also sets isFirstRun from the ADX_PARAM_UPDATE
 * flag. sendFirstTimeEvent stores one flag per event name, so each name is forwarded once per
 * preferences store.
 */
package net.renroria.mobile.android.apptracking;

import android.content.Context;

import com.AdX.tag.AdXConnect;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

public class AdXAndroid implements AdXInterface {

	private final Logger log;
	private final PreferencesInterface preferences;
	private boolean isDebug = false;
	private Context context;
	private boolean isFirstRun;

	@Inject
    public AdXAndroid(final Logger log, final PreferencesInterface preferencesInterface) {
		this.log = log;
		this.preferences = preferencesInterface;
	}

	/**
	 Sets fields so that sendEvent can work
	 */
	public void initialize(final Context context, boolean debug) {
		isDebug = debug;
		this.context = context;

		int logLevel = isDebug ? 3 : 0;
		boolean isUpdate = false;
		// The flag is written on the first call. The first initialize on a fresh preferences store
		// therefore reports isUpdate false, and every later one reports true.
		if (preferences.getBoolean(ADX_PARAM_UPDATE, false)) {
			isUpdate = true;
		} else {
			preferences.putBoolean(ADX_PARAM_UPDATE, true);
		}

		log.d("initializing adx isUpdate " + isUpdate + " logLevel " + logLevel);
		// The first run is the one on which the update flag had not been stored yet
		isFirstRun = !isUpdate;
		AdXConnect.getAdXConnectInstance(context, isUpdate, logLevel);
	}

    @Override
    public void sendEvent(final String eventName, final String jsonData, final String revenue) {
		log.d(String.format("Sending AdX Event: ['%s','%s','%s']", eventName, jsonData, revenue));
		AdXConnect.getAdXConnectEventInstance(context, eventName, jsonData, revenue);
	}

    @Override
    public void sendFirstTimeEvent(final String eventName, final String jsonData, final String revenue) {
        // The key is the prefix followed by the raw name; for example "purchase" becomes
        // ADX_FIRST_TIME_EVENT_purchase.
        final String key = ADX_FIRST_TIME_EVENT_PREFIX + eventName;
        if (preferences.getBoolean(key, false)) {
            log.d("Adx event " + eventName + " already sent. Not sending.");
        } else {
            // The flag is stored before the SDK call, so later calls skip this name even if that
            // call throws.
            preferences.putBoolean(key, true);
            AdXConnect.getAdXConnectEventInstance(context, eventName, jsonData, revenue);
        }
	}

	@Override
	public boolean isFirstRun() {
		return isFirstRun;
	}
}
