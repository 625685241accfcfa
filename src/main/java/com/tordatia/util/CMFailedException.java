/*
 * Defines an unchecked exception type whose four constructors pass an optional message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package com.tordatia.util;

public class CMFailedException extends RuntimeException {
    private static final long serialVersionUID = 1;

    public CMFailedException() {
    }

    public CMFailedException(String message) {
        super(message);
    }

    public CMFailedException(Throwable cause) {
        super(cause);
    }

    public CMFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
