/*
 * Keeps a text view's input filters and transformation method in step with an emoji switch. When
 * the switch is on, a TextViewInputFilter is appended to the filters and the transformation method
 * is wrapped; when it is off, both are removed again. The outer class holds one chain, an
 * EmojiAwareHelper over an EnabledHelper. HelperBase only declares the methods, and each of them
 * throws NullPointerException unless overridden. Password transformation methods are never
 * wrapped.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * All behaviour goes through EmojiAwareHelper, which passes everything through unchanged while
 * EmojiCompat is not configured.
 */
public final class TextViewEmojiSupport {
    /**
     * Built once per text view; callers reach both helpers through this field.
     */
    public final HelperBase helper;

    public TextViewEmojiSupport(TextView textView) {
        if (textView == null) {
            throw new NullPointerException("textView cannot be null");
        }
        this.helper = new EmojiAwareHelper(textView);
    }

    public static class HelperBase {
        public InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        public void setEnabled(boolean z) {
            throw null;
        }

        public void updateTransformation(boolean z) {
            throw null;
        }

        public TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            throw null;
        }
    }

    public static final class EnabledHelper extends HelperBase {
        /**
         * Starts true and is changed by setEnabled. It decides whether applyFilters adds or strips
         * the filter, and whether wrapTransformation wraps or unwraps.
         */
        public boolean enabled;
        /**
         * One filter instance per helper, so applyFilters checks for it by identity.
         */
        public final TextViewInputFilter filter;
        public final TextView view;

        public EnabledHelper(TextView textView) {
            this.view = textView;
            this.enabled = true;
            this.filter = new TextViewInputFilter(textView);
        }

        @Override
        public final InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
            // When disabled, every TextViewInputFilter is dropped, not just this helper's own.
            // Filters [A, F, B], where F is one, yield [A, B]; if none is present, the same array
            // comes back.
            if (!this.enabled) {
                // The indexes to drop are collected first, so the new array's size is known before
                // copying.
                SparseArray sparseArray = new SparseArray(1);
                for (int i = 0; i < inputFilterArr.length; i++) {
                    InputFilter inputFilter = inputFilterArr[i];
                    if (inputFilter instanceof TextViewInputFilter) {
                        sparseArray.put(i, inputFilter);
                    }
                }
                if (sparseArray.size() != 0) {
                    int length = inputFilterArr.length;
                    InputFilter[] inputFilterArr2 = new InputFilter[inputFilterArr.length - sparseArray.size()];
                    int i2 = 0;
                    for (int i3 = 0; i3 < length; i3++) {
                        if (sparseArray.indexOfKey(i3) < 0) {
                            inputFilterArr2[i2] = inputFilterArr[i3];
                            i2++;
                        }
                    }
                    return inputFilterArr2;
                }
                return inputFilterArr;
            }
            // When enabled, the input is returned unchanged if this exact filter is already in it;
            // otherwise a copy with the filter appended is returned, so [A] becomes [A, F].
            int length2 = inputFilterArr.length;
            for (int i4 = 0; i4 < length2; i4++) {
                if (inputFilterArr[i4] == this.filter) {
                    return inputFilterArr;
                }
            }
            InputFilter[] inputFilterArr3 = new InputFilter[inputFilterArr.length + 1];
            System.arraycopy(inputFilterArr, 0, inputFilterArr3, 0, length2);
            inputFilterArr3[length2] = this.filter;
            return inputFilterArr3;
        }

        @Override
        public final boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public final void updateTransformation(boolean z) {
            // False leaves the current method alone; it does not unwrap.
            if (z) {
                TextView textView = this.view;
                textView.setTransformationMethod(wrapTransformation(textView.getTransformationMethod()));
            }
        }

        @Override
        public final void setEnabled(boolean z) {
            // The flag is set first because both calls below read it to decide which way to go.
            this.enabled = z;
            TextView textView = this.view;
            textView.setTransformationMethod(wrapTransformation(textView.getTransformationMethod()));
            textView.setFilters(applyFilters(textView.getFilters()));
        }

        @Override
        public final TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            // When enabled, methods that are already wrapped or are password methods pass through,
            // and anything else, null included, gets wrapped.
            if (this.enabled) {
                return ((transformationMethod instanceof WrappedTransformationMethod) || (transformationMethod instanceof PasswordTransformationMethod)) ? transformationMethod : new WrappedTransformationMethod(transformationMethod);
            }
            // When disabled, one wrapper layer is peeled off and other methods are left as they
            // are.
            return transformationMethod instanceof WrappedTransformationMethod ? ((WrappedTransformationMethod) transformationMethod).wrapped : transformationMethod;
        }
    }

    public static final class EmojiAwareHelper extends HelperBase {
        public final EnabledHelper helper;

        public EmojiAwareHelper(TextView textView) {
            this.helper = new EnabledHelper(textView);
        }

        @Override
        public final InputFilter[] applyFilters(InputFilter[] inputFilterArr) {
            // While EmojiCompat is not configured each method here is a passthrough or no-op.
            if (!EmojiCompat.isConfigured()) {
                return inputFilterArr;
            }
            return this.helper.applyFilters(inputFilterArr);
        }

        @Override
        public final boolean isEnabled() {
            return this.helper.isEnabled();
        }

        @Override
        public final void updateTransformation(boolean z) {
            if (!EmojiCompat.isConfigured()) {
                return;
            }
            this.helper.updateTransformation(z);
        }

        @Override
        public final void setEnabled(boolean z) {
            // When not configured, the flag is still stored, so calls made after configuration
            // follow it, but the view's filters and method are left untouched.
            if (EmojiCompat.isConfigured()) {
                this.helper.setEnabled(z);
                return;
            }
            EnabledHelper enabledHelper = this.helper;
            enabledHelper.enabled = z;
        }

        @Override
        public final TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            if (!EmojiCompat.isConfigured()) {
                return transformationMethod;
            }
            return this.helper.wrapTransformation(transformationMethod);
        }
    }
}
