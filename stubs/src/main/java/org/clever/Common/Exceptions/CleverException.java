/*
 * Stand-in for CLEVER's shared library (org.clever.Common), which no registry serves: the checked
 * exception that every CLEVER call throws.
 */
package org.clever.Common.Exceptions;

public class CleverException extends Exception {

    public CleverException(String message) {
        super(message);
    }

    public CleverException(String message, Throwable cause) {
        super(message, cause);
    }
}
