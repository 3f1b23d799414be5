/*
 * Removes emoji-range code points from anything typed or pasted by adding one extra InputFilter
 * after the filters the base EditText already has. isEmoji decides, one code point at a time,
 * which characters are dropped.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框
 */
public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Existing filters, such as a length limit set in XML, are kept and run before this one.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean removed = false;
                // Steps by code point rather than by char, so a surrogate pair is tested and kept
                // or dropped as a whole; a two-char pair advances i by 2.
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        removed = true;
                    } else {
                        sb.append(source, i, i + len);
                    }
                    i += len;
                }
                // Returning null accepts the input unchanged, so spans survive normal typing; the
                // builder is returned only when something was removed.
                return removed ? sb : null;
            }
        };
        setFilters(filters);
    }

    private static boolean isEmoji(int cp) {
        // Matches code points from 0x1F000 upward except 0x20000–0x3FFFF, plus 0x2600–0x27BF,
        // 0xFE00–0xFE0F and the zero-width joiner 0x200D.
        return (cp >= 0x1F000 && !(cp >= 0x20000 && cp <= 0x3FFFF)) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D;
    }
}
