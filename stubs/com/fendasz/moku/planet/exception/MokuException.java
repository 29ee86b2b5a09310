// Stand-in for the Moku (蘑菇星球) SDK, which no registry serves: the SDK's checked exception.
package com.fendasz.moku.planet.exception;

public class MokuException extends Exception {
    public MokuException(String message) {
        super(message);
    }
}
