/* Stand-in for the Adjust Android SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event token with its parameters and revenue. Valid when the token is neither null nor empty. */
public class AdjustEvent {

    private final String eventToken;
    private final Map<String, String> partnerParameters = new LinkedHashMap<String, String>();
    private final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public boolean isValid() {
        return eventToken != null && !eventToken.isEmpty();
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    // Test side.

    public String getEventToken() {
        return eventToken;
    }

    public Map<String, String> getPartnerParameters() {
        return partnerParameters;
    }

    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }

    /** Null until setRevenue is called. */
    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return "AdjustEvent{" + eventToken + ", partner=" + partnerParameters + ", callback=" + callbackParameters
                + ", revenue=" + revenue + " " + currency + "}";
    }
}
