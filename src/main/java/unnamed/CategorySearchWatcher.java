/*
 * Filters the VOD screen's category list as the user types. After each edit, the activity's
 * categories become either its full baseCategories or only the categories whose names contain the
 * query, ignoring case, and the activity then reloads its content.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.melbetra.iptv.data.model.Category;
import com.melbetra.iptv.ui.vod.VODActivity;

import java.util.ArrayList;
import kotlin.text.StringsKt;
import java.util.List;

public final class CategorySearchWatcher implements TextWatcher {
    public final VODActivity activity;

    public CategorySearchWatcher(VODActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String query;
        // A null Editable, or a null string from it, counts as an empty query.
        if (editable == null || (query = editable.toString()) == null) {
            query = "";
        }
        VODActivity activity = this.activity;
        // Throws NullPointerException here if the activity is null.
        activity.getClass();
        List<Category> list;
        if (query.length() == 0) {
            // An empty query restores the unfiltered list itself, not a copy.
            list = activity.baseCategories;
        } else {
            ArrayList arrayList = new ArrayList();
            for (Object item : activity.baseCategories) {
                String categoryName = ((Category) item).getCategoryName();
                // Categories without a name never match. For example, the query "doc" matches
                // "Documentaries" because the third argument makes the match ignore case.
                if (categoryName != null && StringsKt.contains(categoryName, query, true)) {
                    arrayList.add(item);
                }
            }
            list = arrayList;
        }
        activity.categories = list;
        activity.reloadContent();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
