/*
 * Exception that carries an IabResult; all constructors lead to the (IabResult, cause) one, which
 * takes the exception message from the result.
 */
package com.quararen.googlepay.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r){
        this(r,null);
    }
    public IabResult getResult() { return mResult; }

    /**
     * Builds the result first, so the exception message gets the same formatting IabResult
     * applies.
     */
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
}
