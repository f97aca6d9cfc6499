/*
 * Wraps an Android LocaleList behind the LocaleListSource interface and forwards size, lookup,
 * emptiness, tag and string calls to it. Equality and hashing also follow the wrapped list, so two
 * wrappers around equal lists compare equal.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

import androidx.core.util.ObjectsCompat;

public final class LocaleListWrapper implements LocaleListSource {
    public final LocaleList localeList;

    /**
     * The argument must be a LocaleList, or this cast throws when the wrapper is built.
     */
    public LocaleListWrapper(Object obj) {
        this.localeList = (LocaleList) obj;
    }

    @Override // unnamed.LocaleListSource
    public final String toLanguageTags() {
        return this.localeList.toLanguageTags();
    }

    @Override // unnamed.LocaleListSource
    public final Object getLocaleList() {
        return this.localeList;
    }

    @Override
    public final boolean equals(Object obj) {
        // obj is cast to LocaleListSource, and the two raw lists are compared with
        // ObjectsCompat.equals, which also accepts nulls.
        return ObjectsCompat.equals(((LocaleListSource) obj).getLocaleList(), this.localeList);
    }

    @Override // unnamed.LocaleListSource
    public final Locale get(int i) {
        return this.localeList.get(i);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override // unnamed.LocaleListSource
    public final boolean isEmpty() {
        return this.localeList.isEmpty();
    }

    @Override // unnamed.LocaleListSource
    public final int size() {
        return this.localeList.size();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
