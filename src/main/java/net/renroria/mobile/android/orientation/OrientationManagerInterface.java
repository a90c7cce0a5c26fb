/*
 * Three orientation requests that callers make without depending on an Activity.
 */
package net.renroria.mobile.android.orientation;

public interface OrientationManagerInterface {
    void sensor();

    void landscape();

    void portrait();
}
