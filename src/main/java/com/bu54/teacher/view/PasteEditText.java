/*
 * Replaces the paste menu action with a plain-text insert. The first clipboard item is coerced to
 * text and turned into a String, which drops any spans, and is then written over the current
 * selection. Every other menu action goes to EditText.
 */
package com.bu54.teacher.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Chat input box. Paste inserts the clipboard as plain text at the cursor, so styled text copied
 * elsewhere comes in without its spans.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                if (text != null) {
                    // Selection ends are -1 when there is no selection, and start may come after
                    // end when selecting backwards. Clamping plus min/max gives a valid range, so
                    // with no selection the text goes in at 0.
                    int start = Math.max(getSelectionStart(), 0);
                    int end = Math.max(getSelectionEnd(), 0);
                    getEditableText().replace(Math.min(start, end), Math.max(start, end), text.toString());
                }
            }
            // Returns true even when the clipboard is empty or has no text, so the framework's own
            // paste never runs.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
