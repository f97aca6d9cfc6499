package unnamed

import android.content.Context
import coil.disk.DiskCache

/** Builds the image loader's disk cache, in cacheDir/image_cache, when it is first needed. */
class DiskCacheFactory(private val context: Context) : () -> DiskCache? {
    /**
     * Each call builds a new DiskCache over the same directory.
     */
    override fun invoke(): DiskCache? = DiskCache.Builder().directory(context.cacheDir.resolve("image_cache")).build()
}
