package com.nokia.widgets.text;

/**
 * Tells a {@link RestrictedTextDocument} whether its byte limit applies; the caller hands it in.
 */
public interface LimitPolicy {

    /** Whether the policy decides on the limit; where it does not, the document's byte limit always applies. */
    boolean isActive();

    /** The policy's limit; where it is not above 0 an active policy lifts the byte limit. */
    int getLimit();
}
