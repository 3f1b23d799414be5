package com.hk1949.jkhydoc.module.message.db;

/**
 * Store of friend-invitation messages. The contact fragments only declare a field of this type;
 * invitations are read from the server, so it holds nothing yet.
 */
public class InviteMessgeDao {
}
