// Stand-in for the billing library's ResponseCode: error types BillingManager tells apart.
package types;

public enum ResponseCode { CLIENT_DISCONNECTED, CLIENT_NOT_READY, BILLING_ERROR, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE }
