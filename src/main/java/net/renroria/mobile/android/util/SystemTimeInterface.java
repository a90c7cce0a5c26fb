/*
 * Supplies the current time in milliseconds behind an interface.
 */
package net.renroria.mobile.android.util;

public interface SystemTimeInterface {
    long currentTimeMillis();
}
