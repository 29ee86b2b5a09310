package com.eltetra.duowanenvelope.network;

/**
 * A reply the server answered with a non-zero status (or a local check that failed, such as -994
 * for a missing login). Unchecked, so it can be thrown from Rx operators and interceptors.
 */
public class ApiException extends RuntimeException {

    private final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
