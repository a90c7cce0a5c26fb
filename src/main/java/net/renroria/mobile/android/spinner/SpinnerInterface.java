package net.renroria.mobile.android.spinner;

import java.util.List;

/**
 * selectedItemIndex is the position in items that starts out checked.
 */
public interface SpinnerInterface {
    public void show(String title, List<String> items, int selectedItemIndex);
    public void setSpinnerListener(SpinnerListener listener);
}
