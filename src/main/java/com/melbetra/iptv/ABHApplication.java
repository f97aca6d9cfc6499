package com.melbetra.iptv;

import android.app.Application;
import android.graphics.Bitmap;

import com.melbetra.iptv.data.database.IPTVDatabase;

import unnamed.AppUpdater;
import unnamed.CachePolicy;
import unnamed.CoroutineScopes;
import unnamed.CoroutineUtils;
import unnamed.DecoderFactory;
import unnamed.Dispatchers;
import unnamed.DiskCacheFactory;
import unnamed.Function0;
import unnamed.HistoryCleanupCoroutine;
import unnamed.IPTVRepository;
import unnamed.ImageLoader;
import unnamed.ImageLoaderFactory;
import unnamed.ImageLoaderOptions;
import unnamed.ImageRequestDefaults;
import unnamed.Intrinsics;
import unnamed.LambdaBase;
import unnamed.Lazy;
import unnamed.MemoryCacheFactory;
import unnamed.OkHttpClient;
import unnamed.ServerMigrationContinuation;
import unnamed.ServiceLocator;
import unnamed.SingletonImageLoaderFactory;
import unnamed.Strings;
import unnamed.Transformations;
import unnamed.ValueLazy;

/**
 * Holds the process-wide database, repository and HTTP client, each built lazily on first use, and
 * supplies the app's singleton image loader.
 */
public final class ABHApplication extends Application implements SingletonImageLoaderFactory {
    /**
     * The database is opened only when something first reads this value, not during onCreate.
     */
    public final Lazy database = CoroutineUtils.lazy(new DatabaseProvider());
    /**
     * Reading the repository forces the database lazy as well, so the first getRepository call
     * pays for opening the database.
     */
    public final Lazy repository = CoroutineUtils.lazy(new RepositoryProvider());
    public final Lazy httpClient = CoroutineUtils.lazy(OkHttpClientFactory.INSTANCE);

    /**
     * Assigned in onCreate; stays null until the application object has been created.
     */
    public static ABHApplication instance;

    public static final class InstanceHolder {
        /**
         * Throws instead of returning null when called before onCreate has assigned the instance.
         */
        public static ABHApplication getInstance() {
            ABHApplication instance = ABHApplication.instance;
            if (instance != null) {
                return instance;
            }
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
    }

    @Override
    public final ImageLoader newImageLoader() {
        ImageLoaderFactory.Builder builder = new ImageLoaderFactory.Builder(this);
        builder.memoryCacheLazy = CoroutineUtils.lazy(new MemoryCacheFactory(this));
        builder.diskCacheLazy = CoroutineUtils.lazy(new DiskCacheFactory(this));
        // The image loader reuses the shared HTTP client, so its timeouts and builder settings
        // also apply to image downloads.
        OkHttpClient httpClient = (OkHttpClient) this.httpClient.getValue();
        builder.decoderLazy = new ValueLazy(httpClient);
        CachePolicy cachePolicy = CachePolicy.ENABLED;
        // The three copies each switch on one of the cache policies; every call keeps the previous
        // result, so their order does not matter.
        builder.sizeResolver = ImageRequestDefaults.copy(builder.sizeResolver, null, null, false, cachePolicy, null, null, 28671);
        builder.sizeResolver = ImageRequestDefaults.copy(builder.sizeResolver, null, null, false, null, cachePolicy, null, 24575);
        builder.sizeResolver = ImageRequestDefaults.copy(builder.sizeResolver, null, null, false, null, null, cachePolicy, 16383);
        ImageLoaderOptions imageLoaderOptions = builder.loaderOptions;
        boolean addLastModifiedToFileCacheKey = imageLoaderOptions.a;
        boolean networkObserverEnabled = imageLoaderOptions.b;
        int bitmapFactoryMaxParallelism = imageLoaderOptions.d;
        DecoderFactory decoderFactory = imageLoaderOptions.e;
        // Keeps the other loader options as read above and sets only the third flag to true.
        builder.loaderOptions = new ImageLoaderOptions(addLastModifiedToFileCacheKey, networkObserverEnabled, true, bitmapFactoryMaxParallelism, decoderFactory);
        // Applies, innermost first, an empty transformation list, a boolean flag and the ARGB_8888
        // bitmap config to the request defaults.
        builder.sizeResolver = ImageRequestDefaults.copy(builder.sizeResolver = ImageRequestDefaults.copy(builder.sizeResolver = ImageRequestDefaults.copy(builder.sizeResolver, Transformations.Companion.EMPTY, null, false, null, null, null, 32751), null, null, true, null, null, null, 32639), null, Bitmap.Config.ARGB_8888, false, null, null, null, 32703);
        return builder.build();
    }

    public final class DatabaseProvider extends LambdaBase implements Function0 {
        @Override
        public final Object invoke() {
            return IPTVDatabase.Companion.getDatabase(ABHApplication.this);
        }

        public DatabaseProvider() {
            super(0);
        }
    }

    public final class RepositoryProvider extends LambdaBase implements Function0 {
        @Override
        public final Object invoke() {
            // Pairs the API service with the DAO from the shared database, so both use the single
            // database instance.
            return new IPTVRepository(ServiceLocator.getApiService(), ((IPTVDatabase) database.getValue()).iptvDao());
        }

        public RepositoryProvider() {
            super(0);
        }
    }

    public final IPTVRepository getRepository() {
        return (IPTVRepository) repository.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before anything else so later code can use InstanceHolder during startup.
        instance = this;
        AppUpdater.CacheCleaner.clearOldApks(this);
        // The server migration only runs when both server URLs are set
        if (!Strings.isBlank("https://cdn.primary.example/") && !Strings.isBlank("http://cdn.secondary.example/")) {
            // Runs off the main thread on a fresh IO scope that nothing cancels, so startup does
            // not wait for it to finish.
            CoroutineUtils.launch(CoroutineScopes.createScope(Dispatchers.IO), null, new ServerMigrationContinuation(this, null), 3);
        }
        // Started right after the migration launch and not ordered against it; the two may run at
        // the same time.
        CoroutineUtils.launch(CoroutineScopes.createScope(Dispatchers.IO), null, new HistoryCleanupCoroutine(this, null), 3);
    }
}
