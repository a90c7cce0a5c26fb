package net.renroria.mobile.android.spinner;

import java.util.List;

/**
 * seletedItemIndex is the position in items that starts out checked.
 */
public interface SpinnerInterface {
    public void show(String title, List<String> items, int seletedItemIndex);
    public void setSpinnerListener(SpinnerListener listener);
}
