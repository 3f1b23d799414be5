// Stand-in for the EaseUI library's EaseCustomChatRowProvider: what a chat screen may give to draw its own message rows
// (the app gives none).
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
