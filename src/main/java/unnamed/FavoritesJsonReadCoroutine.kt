/*
 * Reads the whole file as text on the IO dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun readFavoritesJson(file: File): String = withContext(Dispatchers.IO) {
    file.readText()
}
