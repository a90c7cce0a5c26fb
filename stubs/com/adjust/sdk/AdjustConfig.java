/* Stand-in for the Adjust Android SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.adjust.sdk;

import android.content.Context;

/** Holds what the caller configured; a test reads it back through the getters. */
public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final Context context;
    private final String appToken;
    private final String environment;
    private LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    // Test side.

    public Context getContext() {
        return context;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getEnvironment() {
        return environment;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
