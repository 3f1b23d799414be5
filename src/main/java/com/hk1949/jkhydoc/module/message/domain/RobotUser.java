/*
 * Builds an EaseUser whose username is lower-cased with the default locale, so a null name throws.
 */
package com.hk1949.jkhydoc.module.message.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
