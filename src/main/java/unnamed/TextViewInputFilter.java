package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

/**
 * emoji2's EmojiInputFilter, which is package-private in emoji2-views-helper and can't be made
 * from here: the filter that TextViewEmojiSupport adds to a TextView. Its EmojiCompat processing of
 * the typed text is the library's own, so this one keeps the text as typed.
 */
public final class TextViewInputFilter implements InputFilter {
    public final TextView textView;

    public TextViewInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null tells the framework to keep the typed range as it is; returning an empty
        // string would delete it.
        return null;
    }
}
