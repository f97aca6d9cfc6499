package unnamed;

import java.util.Locale;

/**
 * androidx.core's LocaleListInterface, which is package-private in androidx.core.os and can't be
 * implemented from here: only the members that LocaleListWrapper implements.
 */
public interface LocaleListSource {
    String toLanguageTags();

    Object getLocaleList();

    Locale get(int i);

    boolean isEmpty();

    int size();
}
