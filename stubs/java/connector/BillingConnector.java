// Stand-in for the billing library's BillingConnector: no store; nothing is owned and purchases always fail.
package connector;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import java.util.List;

import listeners.BillingListener;
import models.BillingResult;
import models.Purchase;
import types.PurchasesResult;
import types.ResponseCode;

public class BillingConnector {
    /** Set only by ownForTest; taken by the next fetch. */
    private static String ownedForTest;

    public final Handler main = new Handler(Looper.getMainLooper());
    public BillingListener listener;
    public boolean fetchPending;

    public BillingConnector(Context context, String base64Key, Lifecycle lifecycle) {
    }

    /** For tests only: the next owned-products fetch reports a purchase of productId. */
    public static void ownForTest(String productId) {
        ownedForTest = productId;
    }

    public BillingConnector setSkuIds(List<String> ids) {
        return this;
    }

    public BillingConnector setConsumableIds(List<String> ids) {
        return this;
    }

    public BillingConnector setSubscriptionIds(List<String> ids) {
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        return this;
    }

    public BillingConnector connect() {
        fetchPending = true;
        fetchOwned();
        return this;
    }

    public void setBillingEventListener(BillingListener listener) {
        this.listener = listener;
        fetchOwned();
    }

    /** Once connected and listened to, posts the owned products: none, unless a test called ownForTest. */
    private void fetchOwned() {
        if (!fetchPending || listener == null) return;
        fetchPending = false;
        String id = ownedForTest;
        ownedForTest = null;
        List<Purchase> owned = id == null ? List.of() : List.of(new Purchase(id));
        main.post(() -> {
            BillingListener l = listener;
            if (l != null) l.onPurchasedProductsFetched(
                    owned.isEmpty() ? PurchasesResult.NO_PURCHASES : PurchasesResult.FOUND, owned);
        });
    }

    /** Grants nothing: posts an ITEM_UNAVAILABLE error. */
    public void purchase(Activity activity, String productId) {
        main.post(() -> {
            BillingListener l = listener;
            if (l != null) l.onBillingError(this, new BillingResult(ResponseCode.ITEM_UNAVAILABLE, 4,
                    "Purchases are not available in this build"));
        });
    }

    public void release() {
        listener = null;
        fetchPending = false;
    }
}
