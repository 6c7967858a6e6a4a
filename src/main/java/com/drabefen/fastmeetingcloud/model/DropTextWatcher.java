/*
 * Rejects edits to an EditText that a callback flags, by putting back the text captured just
 * before the change. beforeTextChanged saves the old text, and onTextChanged asks the
 * TextDropCallback about the new text. When the callback says drop, the old text is restored.
 * Unless a callback is passed in, DropEmoji is used, which flags any text where StringUtil finds
 * an emoji.
 */
package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.util.StringUtil;

/**
 * EditText 表情监听过滤器
 */

public class DropTextWatcher implements TextWatcher {
    /**
     * The edit text whose text is restored.
     */
    private EditText ownEditText;
    /**
     * The text before changed.
     */
    private String strBefore;
    /**
     * The callback to handle the text.
     */
    private TextDropCallback textDropCallback;

    public DropTextWatcher(EditText editText) {
        setEditTextAndDropCallback(editText, new DropEmoji());
    }

    public DropTextWatcher(EditText editText, TextDropCallback dropCallback) {
        setEditTextAndDropCallback(editText, dropCallback);
    }

    private void setEditTextAndDropCallback(EditText editText, TextDropCallback dropCallback) {
        this.ownEditText = editText;
        this.textDropCallback = dropCallback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The text is saved before every change so that onTextChanged can roll back to it.
        strBefore = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // If either the edit text or the callback is null, the watcher does nothing.
        if (ownEditText != null && textDropCallback != null) {
            if (textDropCallback.isTextDrop(s)) {
                // The whole text is replaced, not just the inserted part. For example, typing an
                // emoji into "abcd" at index 2 restores "abcd".
                ownEditText.setText(strBefore);
                // start is where the rejected change began, so the cursor goes back to that spot
                // (2 in the example above).
                ownEditText.setSelection(start);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 处理文字的回调。
     */
    public interface TextDropCallback {
        /**
         * 判断是否拒绝改变文本
         *
         * @param charSequence text
         * @return true 拒绝
         */
        boolean isTextDrop(CharSequence charSequence);
    }

    /**
     * 处理表情
     */
    public static final class DropEmoji implements TextDropCallback {
        @Override
        public boolean isTextDrop(CharSequence charSequence) {
            // The whole current text is checked, not only the newly typed characters.
            return StringUtil.containsEmoji(charSequence.toString());
        }
    }
}
