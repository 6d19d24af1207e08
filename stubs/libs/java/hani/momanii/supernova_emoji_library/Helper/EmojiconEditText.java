/*
 * Stand-in for EmojiconEditText of the SuperNova emoji library
 * (hani.momanii.supernova_emoji_library), which no registry serves. Emoji are drawn by the
 * system font; unless the system default is asked for, they are drawn at the emoji size set.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    private boolean useSystemDefault;
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        watchText();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchText();
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    private void watchText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!useSystemDefault && emojiconSize > 0) {
                    EmojiconTextView.sizeEmoji(s, emojiconSize);
                }
            }
        });
    }
}
