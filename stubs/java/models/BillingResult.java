// Stand-in for the billing library's BillingResult: error type, response code and debug message.
package models;

import types.ResponseCode;

public class BillingResult {
    public final ResponseCode errorType;
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(ResponseCode errorType, int responseCode, String debugMessage) {
        this.errorType = errorType;
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public ResponseCode getErrorType() {
        return errorType;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
