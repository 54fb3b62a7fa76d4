package com.normevik.client.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

/**
 * Keeps an EditText's text within maxBytes bytes of UTF-8 by cutting whole characters off the
 * end. Every event is also handed on to watcher, when one is given.
 */
public class ByteLimitWatcher implements TextWatcher {
    private final EditText editText;
    private final TextWatcher watcher;
    private final int maxBytes;

    public ByteLimitWatcher(EditText editText, TextWatcher watcher, int maxBytes) {
        this.editText = editText;
        this.watcher = watcher;
        this.maxBytes = maxBytes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (watcher != null) {
            watcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (watcher != null) {
            watcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int end = text.length();
        while (text.substring(0, end).getBytes(StandardCharsets.UTF_8).length > maxBytes) {
            end--;
            // Never keep half of a surrogate pair.
            if (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
        }
        if (end < text.length()) {
            // Editing the text calls this watcher again, which then finds it within the limit.
            editText.getText().delete(end, text.length());
            return;
        }
        if (watcher != null) {
            watcher.afterTextChanged(s);
        }
    }
}
