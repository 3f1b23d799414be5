/*
 * Implements IMFactory by handing out the Mock classes of this package. Each getter builds a new
 * instance on every call, so no two callers share an object or any state through this factory.
 */
package com.hk1949.jkhydoc.im.mock;

import android.content.Context;

import com.hk1949.jkhydoc.im.IDConvertor;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactory;
import com.hk1949.jkhydoc.im.MessageNotifier;
import com.hk1949.jkhydoc.im.MessageQuery;

public class MockIMFactory implements IMFactory {
    @Override
    public IM getIMProxy(Context context) {
        // The context is neither used nor kept.
        return new MockIM();
    }

    @Override
    public MessageQuery getMessageQuery() {
        return new MockMessageQuery();
    }

    @Override
    public IDConvertor getIDConvertor() {
        return new MockIDConvertor();
    }

    @Override
    public MessageNotifier getMessageNotifier() {
        return new MockMessageNotifier();
    }
}
