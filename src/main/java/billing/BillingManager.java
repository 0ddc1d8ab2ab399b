/*
 * Wraps a BillingConnector that offers a single consumable product, "service_disabler_premium",
 * and keeps the premium flag in step across AppPreferences and MyApplication. The constructor only
 * stores its collaborators. connect() builds and connects the connector, then attaches a listener.
 * Each listener callback that finds the premium product sets the preference to true, sets the
 * application flag and notifies the PurchaseListener. showBuyDialog relies on connect() having
 * assigned connector, because its buy button does nothing while connector is null. disconnect()
 * releases the connector.
 */
package billing;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.configs.MyApplication;

import connector.BillingConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.BillingListener;

import models.BillingResult;
import models.Purchase;

import data.AppPreferences;

import reporting.ErrorReporter;

import types.PurchasesResult;
import types.ResponseCode;

@SuppressWarnings("unused")
public class BillingManager {

    public Context context;
    public MyApplication app;
    public AppPreferences preferences;
    public PurchaseListener premiumListener;
    /**
     * Stays null until connect() gets past building and connecting; both disconnect() and the buy
     * button check for null before using it.
     */
    public BillingConnector connector;
    /**
     * Only onProductsFetched adds to this list and nothing here removes entries, so each fetch
     * appends to what earlier fetches left.
     */
    public final List<Purchase> purchases = new ArrayList<>();
    public final List<String> productList = new ArrayList<>();

    /**
     * No billing work starts here; the preference store and application instance are looked up
     * once and reused by every callback.
     */
    public BillingManager(Context context, PurchaseListener premiumListener) {
        this.context = context;
        this.preferences = AppPreferences.getInstance(context);
        this.app = MyApplication.getInstance();
        this.premiumListener = premiumListener;
    }

    /**
     * Any exception while building, connecting or attaching the listener is recorded and logged
     * rather than thrown, so after a failure connector may be null or may have no listener.
     */
    public void connect() {
        try {

            // The subscription and plain SKU lists are passed empty, so the premium product is the
            // only id the connector is given.
            List<String> subs = new ArrayList<>();
            List<String> consumables = Collections.singletonList(
                    "service_disabler_premium"
            );

            List<String> skuList = new ArrayList<>();

            // The context is cast to BaseActivity for its lifecycle, so a plain Context makes the
            // cast throw and the catch below absorbs it.
            connector = new BillingConnector(context, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnwmnWT6FBf9lqxiWvHxKnRdeSgVxh+/ObxedZ5PByhlxodgC1KshpZnVCAOSyEN54IK9TWzZMHUAihaz8Y6iVACEaXB9UQ8qOxfIi7kZGnfqLbzoEtpYPWBsX1vGOjWTr6X4nr9vWKI0mtWrQOkFFsYg5R4cTVIWxoI+ok8uQBu6D2yRvpmtJtZw0QgcaPRSQQwkm2MDwDyreQkrMF8CmBkpmwzXUKDevlrsJnnBbr7CWUL0LQ4CGIpMyCBNDSTKJtSKqqxXPb3cljNR7Xo7DVxMOxG5MH0PTd4OKyK9Cg6qn48TL8HPO8Flvi0OTmMBtlKvX6XxHBrm+GsWnWQUNQIDAQAB", ((BaseActivity) context).getLifecycle())
                    .setSkuIds(skuList)
                    .setConsumableIds(consumables)
                    .setSubscriptionIds(subs)
                    .autoAcknowledge().autoConsume().enableLogging().connect();
            connector.setBillingEventListener(new BillingListener() {

                        @Override
                        public void onBillingError(BillingConnector billingConnector, BillingResult billingResult) {
                            // Disconnection, not-ready, generic billing errors and billing
                            // unavailability are ignored silently. Any other error type is logged
                            // with its debug message and shown as a short toast with its type and
                            // response code.
                            if (billingResult.getErrorType() != ResponseCode.CLIENT_DISCONNECTED && billingResult.getErrorType() != ResponseCode.CLIENT_NOT_READY && billingResult.getErrorType() != ResponseCode.BILLING_ERROR && billingResult.getErrorType() != ResponseCode.BILLING_UNAVAILABLE) {
                                Log.d("BillingConnector", "Error type: " + billingResult.getErrorType() + " Response code: " + billingResult.getResponseCode() + " Message: " + billingResult.getDebugMessage());
                                Toast.makeText(context, "Error type: " + billingResult.getErrorType() + " Response code: " + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onProductError(String s, BillingResult billingResult) {

                        }

                        @Override
                        public void onPurchaseAcknowledged(Purchase purchase) {
                            // The match ignores case, and acknowledgements for any other product
                            // change nothing.
                            if (purchase.getProductId().equalsIgnoreCase("service_disabler_premium")) {
                                preferences.putBoolean("service_disabler_premium", true);
                                app.setPremium(true);
                                premiumListener.onPremiumUnlocked();
                            }
                        }

                        @Override
                        public void onPurchaseConsumed(Purchase purchase) {

                        }

                        @Override
                        public void onProductsPurchased(List list) {
                            // The raw list is cast to List<Purchase>. The loop stops at the first
                            // premium match, so one call notifies the listener at most once.
                            for (Purchase purchase : (List<Purchase>) list) {
                                if (purchase.getProductId().equalsIgnoreCase("service_disabler_premium")) {
                                    preferences.putBoolean("service_disabler_premium", true);
                                    app.setPremium(true);
                                    premiumListener.onPremiumUnlocked();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onPurchasedProductsFetched(PurchasesResult purchasesResult, List list) {
                            // Premium is reset to false before the scan, so a fetched list without
                            // the product revokes it. For example, an empty list leaves the
                            // preference and the app flag both false and never calls the listener.
                            preferences.putBoolean("service_disabler_premium", false);
                            app.setPremium(false);
                            for (Purchase purchase : (List<Purchase>) list) {
                                boolean purchaseIDFound = purchase.getProductId().equalsIgnoreCase("service_disabler_premium");
                                if (purchaseIDFound) {
                                    preferences.putBoolean("service_disabler_premium", true);
                                    app.setPremium(true);
                                    premiumListener.onPremiumUnlocked();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onProductsFetched(List list) {
                            // Products reported by the connector are appended here as they are
                            // fetched.
                            purchases.addAll(list);
                        }

                    });
        } catch (Exception e) {
            ErrorReporter.getInstance().recordException(e);
            Log.e("MyInAppBilling", "Exception", e);
        }

    }

    public void disconnect() {
        try {
            // Nothing happens when connect() never assigned a connector; errors during release are
            // only logged.
            if (connector != null) connector.release();
        } catch (Exception e) {
            Log.e("MyInAppBilling", "Exception", e);
        }
    }

    /**
     * Builds and shows a cancellable dialog. The negative button only closes it; the positive
     * button starts the purchase of the premium product.
     */
    public void showBuyDialog(Context context, AlertDialog mDialogBuyPro) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.buy_pro_title));
        builder.setMessage(context.getString(R.string.buy_pro_content));
        builder.setCancelable(true);

        builder.setNegativeButton(context.getString(R.string.cancel_button), (dialogInterface, which) -> {

        });
        builder.setPositiveButton(context.getString(R.string.buy_pro_button), (dialogInterface, which) -> {
            try {
                if (connector != null) {
                    // Here the context must also be a BaseActivity; a failed cast or a purchase
                    // error is recorded and logged instead of propagating.
                    connector.purchase((BaseActivity) context, "service_disabler_premium");
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().recordException(e);
                Log.e("MyInAppBilling", "Exception", e);
            }
        });

        mDialogBuyPro = builder.create();
        mDialogBuyPro.show();

    }
}
