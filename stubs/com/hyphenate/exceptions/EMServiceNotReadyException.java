// Stand-in for the EaseMob IM SDK's EMServiceNotReadyException: thrown when a call can't be placed (not signed in, or a call is already on).
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
