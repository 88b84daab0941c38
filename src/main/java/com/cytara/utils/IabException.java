/*
 * Checked exception carrying an IabResult; every constructor ends in the result-and-cause one,
 * which takes the message from the result and keeps the result for getResult.
 */
package com.cytara.utils;

@SuppressWarnings("serial")
public class IabException extends Exception {
	IabResult mResult;
    
    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IABResult (and status code) that this exception represents. */
    public IabResult getResult() { return mResult; }
}
