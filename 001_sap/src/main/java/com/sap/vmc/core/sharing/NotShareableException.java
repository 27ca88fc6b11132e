package com.sap.vmc.core.sharing;

/**
 * Signals, that a SharedClosure cannot be created since the local closure
 * specified is not shareable.
 *<p>
 * Using getShareabilityProperties(), this exception may return a useful clue
 * as to why a closure was not shareable.
 */
public class NotShareableException extends Exception {

    private ShareabilityProperties reason;
    private String reasonString = "<unknown reason>";


    /**
     * With this constructor, getMessage returns reason.toString(), and reasonString keeps its
     * default.
     */
    public NotShareableException(ShareabilityProperties reason) {
        this.reason = reason;
    }

    /**
     * getShareabilityProperties returns null for exceptions built this way.
     */
    public NotShareableException(String reasonString) {
        this.reasonString = reasonString;
    }

    public ShareabilityProperties getShareabilityProperties() {
        return this.reason;
    }

    /**
     * Return a displayable explanation.
     */
    public String getMessage() {
        // A non-null reason takes precedence over reasonString.
        if (reason != null) {
            return reason.toString();
        }
        return reasonString;
    }

}
