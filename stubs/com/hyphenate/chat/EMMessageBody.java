// Stand-in for the EaseMob IM SDK's EMMessageBody: the content of a message (text or voice).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
