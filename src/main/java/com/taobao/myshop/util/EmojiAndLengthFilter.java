package com.taobao.myshop.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for the shop form: drops emoji (characters outside the basic plane and symbol
 * characters) from what is typed or pasted, and keeps the text within maxLength characters.
 */
public class EmojiAndLengthFilter implements InputFilter {
    private final int maxLength;

    public EmojiAndLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                dropped = true;
            } else {
                kept.append(c);
            }
        }
        int room = maxLength - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            return kept.subSequence(0, room);
        }
        return dropped ? kept.toString() : null;
    }
}
