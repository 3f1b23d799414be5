/*
 * Callback pair for a password update: a success signal, or a failure carrying an Exception.
 */
package com.hk1949.jkhydoc.mine.setting.business.response;

public interface OnUpdatePasswordListener {
    void onUpdatePasswordSuccess();

    void onUpdatePasswordFail(Exception e);
}
