/*
 * Stand-in for EmojiconTextView of the SuperNova emoji library
 * (hani.momanii.supernova_emoji_library), which no registry serves. Emoji are drawn by the
 * system font; unless the system default is asked for, they are drawn at the emoji size set.
 */
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
    private boolean useSystemDefault;
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!useSystemDefault && emojiconSize > 0 && text != null) {
            SpannableString sized = new SpannableString(text);
            sizeEmoji(sized, emojiconSize);
            text = sized;
            type = BufferType.SPANNABLE;
        }
        super.setText(text, type);
    }

    /** Marks the size of emoji set by this library, so it can be set again. */
    static class EmojiSizeSpan extends AbsoluteSizeSpan {
        EmojiSizeSpan(int pixels) {
            super(pixels);
        }
    }

    /** Gives every emoji (a code point of type "other symbol") in text the size in pixels. */
    static void sizeEmoji(Spannable text, int pixels) {
        for (EmojiSizeSpan span : text.getSpans(0, text.length(), EmojiSizeSpan.class)) {
            text.removeSpan(span);
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                text.setSpan(new EmojiSizeSpan(pixels), i, i + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
    }
}
