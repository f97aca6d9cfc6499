/*
 * Writes the given MIME types straight into EditorInfo.contentMimeTypes, replacing any earlier
 * array.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        editorInfo.contentMimeTypes = mimeTypes;
    }
}
