/*
 * Unchecked exception thrown when reflective presenter creation or injection fails, with optional
 * message and cause.
 */
package com.zalrelin.crm.base;

public class ArchException extends RuntimeException {
    public ArchException(String message) {
        super(message);
    }
    public ArchException(String message, Throwable cause) {
        super(message, cause);
    }
    public ArchException(Throwable cause) {
        super(cause);
    }
}
