/* Stand-in for the Adjust Android SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.adjust.sdk;

/**
 * Only two levels, unlike Adjust's LogLevel, which also has VERBOSE, DEBUG and more.
 */
public enum LogLevel {
    INFO,
    ERROR
}
