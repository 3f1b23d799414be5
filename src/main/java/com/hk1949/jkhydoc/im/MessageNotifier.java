/*
 * Clears older stored messages for the given context.
 */
package com.hk1949.jkhydoc.im;

import android.content.Context;

public interface MessageNotifier {
    void clearOldMessage(Context context);
}
