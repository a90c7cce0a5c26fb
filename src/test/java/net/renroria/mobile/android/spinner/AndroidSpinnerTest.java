/*
 * Checks that AndroidSpinner shows a list dialog with the given title and the given index checked,
 * and that tapping an item passes its index to the spinner listener and closes the dialog. Both
 * dialogs feed the same list, which must end as the two tapped indices in order.
 */
package net.renroria.mobile.android.spinner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidSpinnerTest {

    @Test
    public void reportsChosenItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidSpinner spinner = new AndroidSpinner();
        spinner.initialize(activity);
        List<Integer> chosen = new ArrayList<Integer>();

        spinner.show("Table", List.of("Bronze", "Silver", "Gold"), 1);
        // This is set only after show, yet the first tap still reaches it, so the listener is
        // looked up when an item is clicked.
        spinner.setSpinnerListener(chosen::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Table", shadowOf(dialog).getTitle());
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // A -1 index leaves every item unchecked.
        spinner.show("Speed", List.of("Slow", "Fast"), -1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(-1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(2, 0), chosen);
    }
}
