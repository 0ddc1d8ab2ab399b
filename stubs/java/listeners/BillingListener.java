// Stand-in for the billing library's BillingListener: the events BillingConnector reports.
package listeners;

import java.util.List;

import connector.BillingConnector;
import models.BillingResult;
import models.Purchase;
import types.PurchasesResult;

public interface BillingListener {
    void onBillingError(BillingConnector connector, BillingResult result);

    void onProductError(String productId, BillingResult result);

    void onPurchaseAcknowledged(Purchase purchase);

    void onPurchaseConsumed(Purchase purchase);

    void onProductsPurchased(List<Purchase> purchases);

    void onPurchasedProductsFetched(PurchasesResult result, List<Purchase> purchases);

    void onProductsFetched(List<?> products);
}
