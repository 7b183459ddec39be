package com.ralsafen.lib.inappbilling;

/**
 * Stand-in (stubs/): the outcome of a billing operation, a response code (0 is success) and a
 * message. Part of the billing helper stand-in, see IabHelper.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return mMessage;
    }
}
