package billing;

/**
 * Told by BillingManager when the premium product is owned.
 */
public interface PurchaseListener {
    void onPremiumUnlocked();
}
