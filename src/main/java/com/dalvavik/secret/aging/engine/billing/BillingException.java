/*
 * Checked exception carrying an IabResult. Each constructor funnels into the (IabResult,
 * Exception) one, which takes its message from the result; the int and message forms first wrap
 * their pair in a new IabResult.
 */
package com.dalvavik.secret.aging.engine.billing;

class BillingException extends Exception {
    IabResult result;

    public BillingException(IabResult r) {
        this(r, null);
    }

    public BillingException(int response, String message) {
        this(new IabResult(response, message));
    }

    public BillingException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }


    public BillingException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }


    public IabResult getResult() {
        return result;
    }
}
