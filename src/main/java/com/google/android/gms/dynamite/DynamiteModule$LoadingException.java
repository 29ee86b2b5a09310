/*
 * Defines a checked exception with a message and optional cause; the overloads that take a marker
 * just delegate to the plain constructors.
 */
package com.google.android.gms.dynamite;

import framework.loader.app.api.core.AccessMarker;

public class DynamiteModule$LoadingException extends Exception {
    // The marker argument is ignored; it only selects this overload.
    public DynamiteModule$LoadingException(String message, AccessMarker marker) {
        this(message);
    }

    /**
     * Delegates like the marker overload above, but also passes the cause on so the underlying
     * failure stays chained.
     */
    public DynamiteModule$LoadingException(String message, Throwable cause, AccessMarker marker) {
        this(message, cause);
    }

    public DynamiteModule$LoadingException(String message) {
        super(message);
    }

    public DynamiteModule$LoadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
