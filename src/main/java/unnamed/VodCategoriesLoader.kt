/*
 * Loads VOD categories for the activity, preferring cached data, and appends four local pseudo
 * categories. It then starts loading all movies. The active user's credentials are copied onto the
 * activity first, and any failure hides progress and shows an error toast.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.ui.vod.loadAllMovies
import com.melbetra.iptv.ui.vod.VODActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class VodCategoriesLoader(private val activity: VODActivity) {
    
    suspend fun load() {
        try {
            val activeUser = activity.repository.getActiveUser()
            // With no active user, the activity keeps its existing credentials.
            activeUser?.let { activity.username = it.username; activity.password = it.password }
var result=activity.repository.getVodCategories(forceRefresh = false)
if (result.isSuccess) { val allCategories = result.getOrThrow()
// The built-in pseudo categories follow the server's ones
val categoriesWithContinue = allCategories + listOf(Category("", "ALL", 0), Category(activity.continueCategoryId, "CONTINUE WATCHING", 0), Category(activity.favoritesCategoryId, "FAVOURITES", 0), Category(activity.historyCategoryId, "MOVIES HISTORY", 0))
activity.baseCategories = categoriesWithContinue
activity.categories = categoriesWithContinue
// Movies load in a separate coroutine, so progress hides without waiting for them.
activity.lifecycleScope.launch { activity.loadAllMovies() }
activity.progressBar.visibility = View.GONE 
activity.categoryList.requestFocus() }
// Only a failed Result yields an exception here, and a successful one skips this.
result.exceptionOrNull()?.let { exception -> activity.progressBar.visibility = View.GONE
Toast.makeText(activity, "Error: ${exception.message}", Toast.LENGTH_SHORT).show() }
} catch (e: Exception) { 
activity.progressBar.visibility = View.GONE
Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
}
}
