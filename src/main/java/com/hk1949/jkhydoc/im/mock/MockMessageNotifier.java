/*
 * Implements MessageNotifier with a clearOldMessage that does nothing with the given context.
 */
package com.hk1949.jkhydoc.im.mock;

import android.content.Context;

import com.hk1949.jkhydoc.im.MessageNotifier;

public class MockMessageNotifier implements MessageNotifier {
    @Override
    public void clearOldMessage(Context context) {

    }
}
