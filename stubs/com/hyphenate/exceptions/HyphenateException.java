// Stand-in for the EaseMob IM SDK's HyphenateException: the checked error of a failed SDK call.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }

    public HyphenateException(int errorCode, String message) {
        super(message + " (" + errorCode + ")");
    }
}
