/*
 * Base TextWatcher with empty change callbacks; onTextChanged is final, while beforeTextChanged
 * may still be overridden.
 */
package unnamed;

import android.text.TextWatcher;

public
abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
}
