package unnamed

import android.content.Context
import coil.memory.MemoryCache

/** Builds the image loader's memory cache (Coil's default size) when it is first needed. */
class MemoryCacheFactory(private val context: Context) : () -> MemoryCache? {
    override fun invoke(): MemoryCache? = MemoryCache.Builder(context).build()
}
