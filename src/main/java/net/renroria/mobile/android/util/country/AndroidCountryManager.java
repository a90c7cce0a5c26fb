/*
 * Works out the user's country ISO code and answers whether it is Turkey. initialize tries the SIM
 * first, then a cached preference value that has not expired, and only then an HTTP service. The
 * service answers asynchronously, and its callback sets whereAmI and caches it for one week. Until
 * initialize runs, or while the HTTP call is still pending, getCountryIso returns null and
 * isUserFromTurkey returns false. A code read from the SIM is not cached.
 */
package net.renroria.mobile.android.util.country;

import android.content.Context;
import android.telephony.TelephonyManager;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.TextUtils;

import org.json.JSONObject;

public class AndroidCountryManager implements CountryInterface {

    private Logger log;
    private PreferencesInterface preferences;
    private HttpRequestInterface httpInterface;

    private String whereAmI;
    /**
     * Stays null until initialize runs; getSimCountryIso treats null as no SIM information.
     */
    private TelephonyManager telephonyManager = null;

    @Inject
    public AndroidCountryManager(Logger log, PreferencesInterface preferences, HttpRequestInterface httpInterface) {
        this.log = log;
        this.preferences = preferences;
        this.httpInterface = httpInterface;
    }

    public void initialize(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        whereAmI = getSimCountryIso();
        if(TextUtils.isNullOrEmpty(whereAmI)) {
            whereAmI = getCachedWhereAmI();
            if(TextUtils.isNullOrEmpty(whereAmI)) {
                // The call is asynchronous, so whereAmI is usually still empty when the log line
                // below runs, and it is set later on the callback.
                callWhereAmIHttpService();
            } else {
                log.d("Using cached whereAmI : " + whereAmI);
            }
        }

        log.d("AndroidCountryManager initialized. whereAmI : " + whereAmI);
    }

    private void callWhereAmIHttpService() {
        HttpGetRequest request = new HttpGetRequest.HttpGetRequestBuilder(WHERE_AM_I_SERVICE_URL)
                .enableLogging().build();

        httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                try {
                    JSONObject responseJson = new JSONObject(result);
                    // If the key is absent or the body is not JSON, this throws before anything is
                    // assigned or cached, and the catch below logs the raw body.
                    whereAmI =  responseJson.getString("country");

                    preferences.putString(PREFERENCES_KEY_COUNTRY_CODE, whereAmI);
                    // Expiry is now plus 604800000 ms. For example, a response at 1,000,000 ms
                    // gives an expiry of 605,800,000 ms, seven days later.
                    preferences.putLong(PREFERENCES_KEY_COUNTRY_CODE_EXPIRY_DATE, System.currentTimeMillis() + ONE_WEEK);
                    log.d("whereAmI data cached. " + whereAmI);
                } catch (Exception e) {
                    log.e("Where am i service returned " + result, e);
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
                // On failure whereAmI keeps its previous value, and this code makes no retry.
                log.e("Failed to call where am i service ", error);
            }
        });
    }

    private String getSimCountryIso() {
        if(telephonyManager == null) {
            return null;
        }

        try {
            return telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            log.e("Failed to get country information from sim " + e.getMessage(), e);
            return null;
        }
    }

    private String getCachedWhereAmI() {
        // Defaults to 0 when nothing was cached, which is never greater than the current time, so
        // the method returns null.
        long expDate = preferences.getLong(PREFERENCES_KEY_COUNTRY_CODE_EXPIRY_DATE, 0);
        if(expDate > System.currentTimeMillis()) {
            return preferences.getString(PREFERENCES_KEY_COUNTRY_CODE, null);
        } else {
            return null;
        }
    }

    @Override
    public boolean isUserFromTurkey() {
        // Called on the constant, so a null whereAmI gives false rather than an exception, and
        // "TR" matches as well as "tr".
        return TURKEY_COUNTRY_ISO.equalsIgnoreCase(whereAmI);
    }

    @Override
    public String getCountryIso() {
        return whereAmI;
    }
}
