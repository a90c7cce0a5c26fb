/*
 * Callback receiving either the product list or the failure of a CRM payment request.
 */
package net.renroria.mobile.android.inappbilling.crm;

import java.util.List;

public interface CrmPaymentApiListener {
    void onSuccess(List<IabProduct> productList);

    void onFailure(Throwable e);
}
