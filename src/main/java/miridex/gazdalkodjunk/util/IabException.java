/*
 * Wraps an IabResult in a checked exception. Every constructor ends in the one taking a result and
 * a cause, which takes the exception message from the result and keeps the result for getResult.
 */
package miridex.gazdalkodjunk.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult result) {
        this(result, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // The result must be non-null, because its message is read here before the field is
        // assigned.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IAB result (error) that this exception signals.
     */
    public IabResult getResult() { return mResult; }
}
