package com.norvefen.android.bpm;

/**
 * The device's user setting does not match the user whose records were asked for.
 */
public class WrongUserException extends Exception {

    public WrongUserException(String message) {
        super(message);
    }
}
