/*
 * Creates the chat service, message query, ID converter and message notifier that make up one IM
 * backend.
 */
package com.hk1949.jkhydoc.im;

import android.content.Context;

public interface IMFactory {
    /**
     * 获取即时通讯服务提供商
     */
    IM getIMProxy(Context context);

    MessageQuery getMessageQuery();

    IDConvertor getIDConvertor();

    MessageNotifier getMessageNotifier();
}
