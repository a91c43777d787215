package com.pelvevo.q5w.game.app.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Removes from an EditText every character the pattern matches, as it is typed or pasted. The
 * default pattern keeps letters, digits and Chinese characters.
 */
public class LimitInputTextWatcher implements TextWatcher {

    private static final String DEFAULT_REGEX = "[^a-zA-Z0-9\u4E00-\u9FA5]";
    private final EditText editText;
    private final String regex;

    public LimitInputTextWatcher(EditText editText) {
        this(editText, DEFAULT_REGEX);
    }

    public LimitInputTextWatcher(EditText editText, String regex) {
        this.editText = editText;
        this.regex = regex;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String clean = text.replaceAll(regex, "");
        if (!clean.equals(text)) {
            s.replace(0, s.length(), clean);
            editText.setSelection(s.length());
        }
    }
}
