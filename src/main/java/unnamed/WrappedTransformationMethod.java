package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * emoji2's EmojiTransformationMethod, which is package-private in emoji2-views-helper and can't be
 * made from here: the wrapper that TextViewEmojiSupport puts around a TextView's transformation
 * and takes off again. It hands the wrapped method's transformation on; the EmojiCompat processing
 * is the library's own.
 */
public final class WrappedTransformationMethod implements TransformationMethod {
    /**
     * The wrapped method is kept so that taking the wrapper off can restore it.
     */
    public final TransformationMethod wrapped;

    public WrappedTransformationMethod(TransformationMethod wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // With no wrapped method, the source passes through unchanged.
        return this.wrapped != null ? this.wrapped.getTransformation(source, view) : source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        // This has the same null check as getTransformation: with nothing wrapped, focus changes
        // do nothing.
        if (this.wrapped != null) {
            this.wrapped.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
