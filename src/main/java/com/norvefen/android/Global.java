/*
 * Holds the SDK version string: two library labels separated by a newline.
 */
package com.norvefen.android;

public class Global {
    // SDK Version
    public static final String VERSION = "BaseLib-3.1b1\nHL-DataDecoderLib-2.1b1";
}
