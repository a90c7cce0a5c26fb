/*
 * Drives AndroidCountryManager through its sources of a country code: the SIM country, a
 * where-am-I service reached through HttpRequestInterface, and a code cached in AndroidPreferences
 * with an expiry. A proxy client records each request and answers at once with status 200 and the
 * current answer field, so each step sets answer before initialize. The preferences outlive each
 * manager, which lets later managers read the cache.
 */
package net.renroria.mobile.android.util.country;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidCountryManagerTest {
    /**
     * Method name and URL of each request; its size counts service calls.
     */
    private final List<String> urls = new ArrayList<String>();
    private String answer;

    @Test
    public void resolvesFromSimCacheAndService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DesktopLogger log = new DesktopLogger();
        AndroidPreferences prefs = new AndroidPreferences(log);
        prefs.initialize(activity);
        HttpRequestInterface http = (HttpRequestInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpRequestInterface.class}, (proxy, method, args) -> {
                    urls.add(method.getName() + " " + ((HttpRequest) args[0]).getUrl());
                    ((HttpRequestInterface.HttpRequestListener) args[1]).onHttpResponse((HttpRequest) args[0], 200, answer);
                    return null;
                });
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);

        shadowOf(telephony).setSimCountryIso("de");
        AndroidCountryManager manager = new AndroidCountryManager(log, prefs, http);
        manager.initialize(activity);
        // The SIM answer makes no request: the busy and TR steps account for both requests counted
        // later.
        assertEquals("de", manager.getCountryIso());
        assertFalse(manager.isUserFromTurkey());

        shadowOf(telephony).setSimCountryIso("");
        answer = "<html>busy</html>";
        manager = new AndroidCountryManager(log, prefs, http);
        manager.initialize(activity);
        // A non-JSON answer leaves the code null and caches nothing.
        assertNull(manager.getCountryIso());
        assertNull(prefs.getString(CountryInterface.PREFERENCES_KEY_COUNTRY_CODE, null));

        answer = "{\"country\":\"TR\"}";
        manager.initialize(activity);
        assertTrue(manager.isUserFromTurkey());
        long expiry = prefs.getLong(CountryInterface.PREFERENCES_KEY_COUNTRY_CODE_EXPIRY_DATE, 0);
        // The cached code expires about a week ahead; a minute's slack covers the time the test
        // takes.
        assertTrue(expiry > System.currentTimeMillis() + CountryInterface.ONE_WEEK - 60000);

        answer = "{\"country\":\"us\"}";
        manager = new AndroidCountryManager(log, prefs, http);
        manager.initialize(activity);
        // A fresh manager returns the unexpired cached code, ignoring the new answer, and the
        // request count stays at two.
        assertEquals("TR", manager.getCountryIso());
        assertEquals(2, urls.size());

        prefs.putLong(CountryInterface.PREFERENCES_KEY_COUNTRY_CODE_EXPIRY_DATE, System.currentTimeMillis() - 1);
        manager.initialize(activity);
        // Once the cache has expired, the service is asked again and its lowercase answer is
        // returned unchanged.
        assertEquals("us", manager.getCountryIso());
        assertEquals(3, urls.size());
        assertEquals("get " + CountryInterface.WHERE_AM_I_SERVICE_URL, urls.get(2));
    }

    @Test
    public void desktopCountryIsSettable() {
        DesktopCountryManager manager = new DesktopCountryManager();
        // With nothing set, the desktop manager reports Turkey.
        assertTrue(manager.isUserFromTurkey());
        manager.setWhereAmI("US");
        assertEquals("US", manager.getCountryIso());
        assertFalse(manager.isUserFromTurkey());
    }
}
