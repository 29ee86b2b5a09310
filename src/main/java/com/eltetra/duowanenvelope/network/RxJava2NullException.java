package com.eltetra.duowanenvelope.network;

/**
 * RxJava 2 cannot emit null: a reply whose Data is null ends the stream with this instead, and
 * BaseObserver turns it back into onSuccess(null).
 */
public class RxJava2NullException extends RuntimeException {

    public RxJava2NullException() {
        super("Data is null");
    }
}
