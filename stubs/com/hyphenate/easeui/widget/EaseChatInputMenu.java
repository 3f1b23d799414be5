// Stand-in for the EaseUI library's EaseChatInputMenu: the chat input bar (press-to-speak button, text box, "+" for the
// extend menu, send button). Send hands the typed text to the listener and clears the box.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;

/**
 * onBigExpressionClicked is never called here because this stub has no expression panel, while
 * EaseUI's input menu fires it when a big expression is picked from its emoji menu.
 */
public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onBigExpressionClicked(EaseEmojicon emojicon);
    }

    private final View primaryMenu;
    private final EditText editText;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenu = findViewById(R.id.ease_primary_menu);
        editText = findViewById(R.id.et_sendmessage);
        extendMenu = findViewById(R.id.ease_extend_menu);
        findViewById(R.id.ease_btn_send).setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (listener != null && !TextUtils.isEmpty(content)) {
                listener.onSendMessage(content);
                editText.setText("");
            }
        });
        findViewById(R.id.ease_btn_more).setOnClickListener(
                v -> extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
        findViewById(R.id.ease_btn_press_to_speak).setOnTouchListener(
                (v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public View getPrimaryMenu() {
        return primaryMenu;
    }
}
