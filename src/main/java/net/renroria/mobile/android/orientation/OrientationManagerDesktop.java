/*
 * Implements the orientation interface with empty methods, so calls change nothing where there is
 * no Activity.
 */
package net.renroria.mobile.android.orientation;

public class OrientationManagerDesktop implements OrientationManagerInterface {

    public OrientationManagerDesktop() {
    }

    @Override
    public void sensor() {
    }

    @Override
    public void landscape() {
    }

    @Override
    public void portrait() {
    }
}
