package unnamed;

import android.content.Context;

public interface ImageLoaderFactory
{
    /**
     * Collects loader settings; caches and decoder left null are created lazily at build time.
     */
    final class Builder {
        public final Context appContext;
        public SynchronizedLazyValue diskCacheLazy;
        public LazyValueImpl decoderLazy;
        public LoaderOptions loaderOptions;
        public RequestDefaults sizeResolver;
        public SynchronizedLazyValue memoryCacheLazy;

        public Builder(Context context) {
            // The application context is kept so the loader never holds an Activity.
            this.appContext = context.getApplicationContext();
            this.sizeResolver = ImageRequestUtils.defaultSizeResolver;
            this.memoryCacheLazy = null;
            this.diskCacheLazy = null;
            this.decoderLazy = null;
            // Defaults: three flags on, a value of 4, and performance-respecting decoding.
            this.loaderOptions = new LoaderOptions(true, true, true, 4, DecodePolicy.RESPECT_PERFORMANCE);
        }

        public final ImageLoaderImpl build() {
            Context context = this.appContext;
            RequestDefaults defaults = this.sizeResolver;
            SynchronizedLazyValue lazy = this.memoryCacheLazy;
            if (lazy == null) {
                // The initializer gets this builder, so it reads the builder's state when it first
                // runs, not when build is called.
                lazy = KtUtils.lazy(new MemoryCacheInitializer(this));
            }
            SynchronizedLazyValue lazy2 = this.diskCacheLazy;
            if (lazy2 == null) {
                lazy2 = KtUtils.lazy(new DiskCacheInitializer(this));
            }
            LazyValue lazy3 = this.decoderLazy;
            if (lazy3 == null) {
                lazy3 = KtUtils.lazy(DecoderInitializer.INSTANCE);
            }
            return new ImageLoaderImpl(context, defaults, lazy, lazy2, lazy3, new LoaderComponents(), this.loaderOptions);
        }
    }

    RequestHandle newLoader(ImageRequest imageRequest);

    LoaderComponents getCacheManager();

    MemoryLimiter getMemoryLimiter();
}
