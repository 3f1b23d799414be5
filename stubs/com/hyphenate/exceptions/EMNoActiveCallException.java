// Stand-in for the EaseMob IM SDK's EMNoActiveCallException: thrown when a call operation finds no current call.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String message) {
        super(message);
    }
}
