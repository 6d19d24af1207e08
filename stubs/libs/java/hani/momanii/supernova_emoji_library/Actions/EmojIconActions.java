/*
 * Stand-in for EmojIconActions of the SuperNova emoji library
 * (hani.momanii.supernova_emoji_library), which no registry serves. The emoji button opens a
 * small picker dialog; the chosen emoji goes into the edit text at the cursor. The button shows
 * the smiley icon while the picker is closed and the keyboard icon while it is open.
 */
package hani.momanii.supernova_emoji_library.Actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE0A", "\uD83D\uDE22",
            "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDE4F", "\u2764", "\uD83C\uDF39"};

    private final Context context;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private int keyboardIcon;
    private int smileyIcon;

    /** rootView is where the real library anchors its panel; the dialog here needs none. Any argument may be null. */
    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    public void ShowEmojIcon() {
        if (emojiButton == null) return;
        setIcon(smileyIcon);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });
    }

    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        setIcon(smileyIcon);
    }

    public void setUseSystemEmoji(boolean useSystemEmoji) {
        if (editText != null) editText.setUseSystemDefault(useSystemEmoji);
    }

    private void openPicker() {
        AlertDialog picker = new AlertDialog.Builder(context)
                .setItems(EMOJI, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        insert(EMOJI[which]);
                    }
                })
                .create();
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setIcon(smileyIcon);
            }
        });
        picker.show();
        setIcon(keyboardIcon);
    }

    /** Replaces the selection (or puts at the cursor, or at the end) with the emoji. */
    private void insert(String emoji) {
        if (editText == null) return;
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private void setIcon(int icon) {
        if (emojiButton != null && icon != 0) emojiButton.setImageResource(icon);
    }
}
