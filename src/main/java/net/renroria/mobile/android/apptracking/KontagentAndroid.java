package net.renroria.mobile.android.apptracking;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.kontagent.Kontagent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.log.Logger;

import org.json.JSONObject;

/**
 * Kontagent tracker. SDK calls run on the task executor, and the data field of every event carries
 * the current session id.
 */
public class KontagentAndroid implements KontagentInterface {

    private static final String SESSION_ID = "sessionId";
	/**
	 * Example: session id "abc" gives {"sessionId":"abc"}. The id is inserted without escaping.
	 */
	public static final String SESSION_ID_JSON = "{\"" + SESSION_ID + "\":\"%s\"}";

    private String sessionId;

    private Logger logger;
    private TaskExecutorInterface taskExecutor;

    @Inject
    public KontagentAndroid(TaskExecutorInterface executor, Logger logger) {
        this.taskExecutor = executor;
        this.logger = logger;
    }

	@Override
	public void startSession(final Object context, final String apiKey, final MODE mode) {
        // Set on the calling thread before the task is queued, so getSessionId returns the new id
        // as soon as startSession returns. Before any startSession it is null.
        sessionId = UUID.randomUUID().toString();

        taskExecutor.execute(new Runnable() {

				@Override
				public void run() {
					String modeString;
					if (mode == MODE.TEST) {
						modeString = "test";
						// Debug mode is switched before startSession so that it covers the session
						// start.
						Kontagent.enableDebug();
					} else {
						modeString = "production";
						Kontagent.disableDebug();
					}

					Kontagent.startSession(apiKey, (Context) context, modeString);

					// Queued as a separate task rather than run inline.
					sendDeviceInformation((Context) context);

					// userInit is sent only when the SDK reports a first run, and only after the
					// session has started.
					if (Kontagent.isFirstRun()) {
						sendEvent("userInit", "userInit", null, null, null, null);
					}
				}
			});
	}

	private void sendDeviceInformation(final Context context) {
        taskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					try {
						// A failed lookup is ignored, and device information is then sent with an
						// empty map.
						PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

						params.put("v_maj", String.valueOf(packageInfo.versionCode));

					} catch (Exception excNotFound) {
						// Do nothing
					}

					Kontagent.sendDeviceInformation(params);
				}
			});
	}

	@Override
	public void stopSession() {
		Kontagent.stopSession();
	}

	/**
	 * This method does the same as
	 * {@link #sendEvent(String, String, String, String, String, String)}. The
	 * only difference is the parameters are given in a data object.
	 * 
	 * @param data
	 *            is the KontagentEventParameter object that holds the data for
	 *            the event.
	 */
	@Override
	public void sendEvent(KontagentEventParameters data) {
		sendEventWithData(data.n, data.st1, data.st2, data.st3, data.l, data.v, data.data);
	}

	/**
	 * Thin wrapper for sendEventWithData without additional data. The event
	 * data then consists of the session ID JSON string only.
	 */
	@Override
	public void sendEvent(final String eventName, final String st1, final String st2, final String st3, String level, String value) {
        sendEventWithData(eventName, st1, st2, st3, level, value, null);
	}

	/**
	 * This method creates the event parameter map from the given inputs, wraps
	 * the data string with a session ID and sends the event to Kontagent.
	 * 
	 * @param data
	 *            is the additional data to be sent to Kontagent.
	 */
	@Override
    public void sendEventWithData(final String eventName, final String st1, final String st2, final String st3, String level, String value, String data) {
		final Map<String, String> params = createParameterMap(st1, st2, st3, level, value);
		// Always set, so "data" is present even when data is null. It is "" when data is malformed
		// JSON.
		params.put("data", addSessionIdToData(data));
        sendEventFailSafe(eventName, params);
	}


	/**
	 * This method sends the event to Kontagent on the task executor and logs
	 * any exception thrown while scheduling it.
	 */
    private void sendEventFailSafe(final String eventName, final Map<String, String> params) {
        logger.d("Sending Kontagent Event for \"" + eventName + "\". Params: " + Utils.stringMapToString(params));

		try {
            // The map is built fresh for each call and not touched after scheduling. The catch
            // covers only exceptions that reach this call, and the event is then dropped.
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Kontagent.customEvent(eventName, params);

                }
            });
		} catch (Exception ex) {
            logger.w("Kontagent exception caught while sending event \" "+ eventName + " \". Exception message: " + ex.getMessage());
		}

	}

	private Map<String, String> createParameterMap(String st1, String st2, String st3, String level, String value) {
        Map<String, String> params = new HashMap<String, String>();
		if (st1 != null) {
			params.put("st1", st1);
		}
		if (st2 != null) {
			params.put("st2", st2);
		}
		if (st3 != null) {
			params.put("st3", st3);
		}
		if (level != null) {
			params.put("l", level);
		}
		if (value != null) {
			params.put("v", value);
		}
		return params;
	}

	/**
	 * Adds the session ID to the supplied data stream for event tracking. If
	 * the supplied data is a valid JSON string then the sessionId will be added
	 * to the existing JSON object.
	 * 
	 * @param data
	 *            Optional data string
	 * @return String of either the supplied data with sessionId appended or a
	 *         newly generated JSON object consisting of only the sessionId
	 */
	private String addSessionIdToData(String data) {
		try {
			// Null or "" yields a JSON object holding only the session id.
			if (Utils.stringIsNullOrEmpty(data)) {
                return String.format(SESSION_ID_JSON, getSessionId());
			}

			// Fetch the json object from the raw data string. Exceptions should
			// only occur due to a malformed string.
			JSONObject jsonObject = new JSONObject(data);
            // An existing sessionId key in data is overwritten. For example, {"a":"1"} becomes an
            // object holding both a and sessionId.
            jsonObject.put(SESSION_ID, getSessionId());

			return jsonObject.toString();
		} catch (Exception ex) {
            logger.e("Could not add sessionId to data: " + data);
		}
		// Reached only when data is not valid JSON or the put fails, in which case the session id
		// is lost.
		return "";

	}

	@Override
	public void trackRevenue(int revenueAmountInCents) {
		// The amount is in cents, for example 199 for 1.99.
		Kontagent.revenueTracking(revenueAmountInCents, null);
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public boolean isFirstRun() {
        // Read live from the SDK on each call.
        return Kontagent.isFirstRun();
	}

}
