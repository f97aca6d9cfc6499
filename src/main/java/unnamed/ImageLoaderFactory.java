/*
 * Declares the image-loader contract (enqueue a request, read the components and the memory cache)
 * and a Builder that assembles Coil's RealImageLoader. The Builder combines an application
 * context, default request options, lazily created memory and disk caches, and an OkHttp call
 * factory.
 */
package unnamed;

import android.content.Context;

import coil.ComponentRegistry;
import coil.EventListener;
import coil.RealImageLoader;
import coil.decode.ExifOrientationPolicy;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;
import coil.request.DefaultRequestOptions;
import coil.request.Disposable;
import coil.request.ImageRequest;
import coil.util.ImageLoaderOptions;
import coil.util.SingletonDiskCache;
import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.Call;
import okhttp3.OkHttpClient;

public interface ImageLoaderFactory
{
    /**
     * The fields are public and can be set before build(); a null lazy field means build()
     * supplies its own default.
     */
    final class Builder {
        public final Context appContext;
        public Lazy<? extends DiskCache> diskCacheLazy;
        public Lazy<? extends Call.Factory> callFactoryLazy;
        public ImageLoaderOptions loaderOptions;
        public DefaultRequestOptions defaults;
        public Lazy<? extends MemoryCache> memoryCacheLazy;

        public Builder(Context context) {
            // Keeping the application context instead of the one passed in avoids holding an
            // Activity for the loader's lifetime.
            this.appContext = context.getApplicationContext();
            this.defaults = ImageRequestUtils.DEFAULT_REQUEST_OPTIONS;
            this.memoryCacheLazy = null;
            this.diskCacheLazy = null;
            this.callFactoryLazy = null;
            this.loaderOptions = new ImageLoaderOptions(true, true, true, 4, ExifOrientationPolicy.RESPECT_PERFORMANCE);
        }

        public final RealImageLoader build() {
            Context context = this.appContext;
            DefaultRequestOptions defaults = this.defaults;
            Lazy<? extends MemoryCache> lazy = this.memoryCacheLazy;
            if (lazy == null) {
                // Each default is wrapped in Lazy, so the memory cache, disk cache and OkHttp
                // client are created only when first requested from the Lazy, not during build().
                lazy = LazyKt.lazy(() -> new MemoryCache.Builder(this.appContext).build());
            }
            Lazy<? extends DiskCache> lazy2 = this.diskCacheLazy;
            if (lazy2 == null) {
                lazy2 = LazyKt.lazy(() -> SingletonDiskCache.INSTANCE.get(this.appContext));
            }
            Lazy<? extends Call.Factory> lazy3 = this.callFactoryLazy;
            if (lazy3 == null) {
                lazy3 = LazyKt.lazy(OkHttpClient::new);
            }
            // The loader gets no event listener and an empty component registry.
            return new RealImageLoader(context, defaults, lazy, lazy2, lazy3, EventListener.Factory.NONE, new ComponentRegistry(), this.loaderOptions, null);
        }
    }

    Disposable enqueue(ImageRequest imageRequest);

    ComponentRegistry getComponents();

    MemoryCache getMemoryCache();
}
