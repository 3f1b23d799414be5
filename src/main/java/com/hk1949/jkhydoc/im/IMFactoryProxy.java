/*
 * Process-wide IMFactory that passes every call on to a single EaseMobIMFactory, so callers never
 * name the backend directly. getInstance builds it lazily with double-checked locking, and each
 * getter returns whatever the wrapped factory returns.
 */
package com.hk1949.jkhydoc.im;

import android.content.Context;

import com.hk1949.jkhydoc.im.easemob.EaseMobIMFactory;

public final class IMFactoryProxy implements IMFactory {
    private IMFactory imFactory;

    private IMFactoryProxy() {
        // The backend is fixed here; changing the IM provider means changing only this line.
        imFactory = new EaseMobIMFactory();
    }

    /**
     * Volatile lets the unlocked null check in getInstance see a fully built instance published by
     * another thread.
     */
    private static volatile IMFactoryProxy instance;

    public static IMFactoryProxy getInstance() {
        if (instance == null) {
            // Locks on the interface class object, so any other code that synchronizes on
            // IMFactory.class contends with this lock.
            synchronized (IMFactory.class) {
                if (instance == null) {
                    instance = new IMFactoryProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public IM getIMProxy(Context context) {
        return imFactory.getIMProxy(context);
    }

    @Override
    public MessageQuery getMessageQuery() {
        return imFactory.getMessageQuery();
    }

    @Override
    public IDConvertor getIDConvertor() {
        return imFactory.getIDConvertor();
    }

    @Override
    public MessageNotifier getMessageNotifier() {
        return imFactory.getMessageNotifier();
    }

}
