/*
 * Result callback for an item fetch: the item list on success, a message on failure.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.List;

import net.renroria.mobile.android.newbilling.IabItem;

public interface InAppBillingListener {

    void onSuccess(List<IabItem> itemList);

    void onFailure(String message);
}
