package com.norvefen.android.bt.command.bpm;

/**
 * A reservation slot or time ("HHMM") that the device cannot take.
 */
public class ReservationFormatException extends Exception {

    public ReservationFormatException() {
        super("reservation zone must be 1 to 3 and time must be HHMM, not 0000");
    }
}
