// Stand-in for the EaseMob IM SDK's EMConnectionListener: told when the client connects (signs in) or is disconnected.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
