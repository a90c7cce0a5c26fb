/*
 * Desktop SpinnerInterface that shows nothing and stores no listener, so no selection is ever
 * reported.
 */
package net.renroria.mobile.android.spinner;

import java.util.List;

public class DesktopSpinner implements SpinnerInterface {
    @Override
    public void show(String title, List<String> items, int selectedItemIndex) {

    }

    @Override
    public void setSpinnerListener(SpinnerListener listener) {

    }
}
