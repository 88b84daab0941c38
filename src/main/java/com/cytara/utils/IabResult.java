package com.cytara.utils;

/** The outcome of a billing operation: the service's response code and a message. */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message == null ? IabHelper.getResponseDesc(response) : message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
}
