/*
 * Callback receiving the position of the item picked from a spinner.
 */
package net.renroria.mobile.android.spinner;

public interface SpinnerListener {
    void itemSelected(int i);
}
