/*
 * Implements MessageQuery with fixed answers: unread counts are always zero for any chat object,
 * group or single, and for the total.
 */
package com.hk1949.jkhydoc.im.mock;

import android.content.Context;
import android.support.annotation.Nullable;

import com.hk1949.jkhydoc.im.HKMessage;
import com.hk1949.jkhydoc.im.MessageQuery;

public class MockMessageQuery implements MessageQuery {
    @Override
    public int getUnreadMessageNum(Context context, final String chatObjectId, boolean isGroupMessage) {
        return 0;
    }

    @Override
    public int getAllUnreadMessageNum(Context context) {
        return 0;
    }

    /**
     * Each call returns a newly built, default HKMessage, so with this class a caller never
     * receives null here.
     */
    @Nullable
    @Override
    public HKMessage getLastMessage(Context context, String chatObjectId, boolean isGroupMessage) {
        return new HKMessage();
    }
}
