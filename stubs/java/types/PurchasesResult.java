// Stand-in for the billing library's PurchasesResult: whether a fetch found owned products.
package types;

public enum PurchasesResult { NO_PURCHASES, FOUND }
