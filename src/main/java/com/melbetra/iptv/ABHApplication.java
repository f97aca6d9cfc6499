package com.melbetra.iptv;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.melbetra.iptv.data.database.IPTVDatabase;

import coil.ImageLoader;
import coil.ImageLoaderFactory;
import coil.request.CachePolicy;
import coil.transition.Transition;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import okhttp3.OkHttpClient;
import unnamed.AppUpdater;
import unnamed.DiskCacheFactory;
import unnamed.HistoryCleanupCoroutineKt;
import unnamed.IPTVRepository;
import kotlin.jvm.internal.Lambda;
import unnamed.MemoryCacheFactory;
import unnamed.ServerMigrationContinuationKt;
import unnamed.ServiceLocator;

/**
 * Holds the process-wide database, repository and HTTP client, each built lazily on first use, and
 * supplies the app's singleton image loader.
 */
public final class ABHApplication extends Application implements ImageLoaderFactory {
    /**
     * The database is opened only when something first reads this value, not during onCreate.
     */
    public final Lazy database = LazyKt.lazy(new DatabaseProvider());
    /**
     * Reading the repository forces the database lazy as well, so the first getRepository call
     * pays for opening the database.
     */
    private final Lazy repository = LazyKt.lazy(new RepositoryProvider());
    public final Lazy httpClient = LazyKt.lazy(OkHttpClientFactory.INSTANCE);

    /**
     * Assigned in onCreate; stays null until the application object has been created.
     */
    public static ABHApplication instance;

    /** The server used when none is stored yet. */
    public static final String DEFAULT_BASE_URL = "https://cdn.primary.example/";

    /**
     * The active Xtream server's base URL, ending in '/': kept by ServiceLocator, which reads it
     * from the stored server (set at login) and switches it to the backup on failover.
     */
    public static volatile String BASE_URL = DEFAULT_BASE_URL;

    /** The activity in the foreground, null when none is. */
    public Activity currentActivity;

    public static ABHApplication getInstance() {
        return InstanceHolder.getInstance();
    }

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
        ImageLoader.Builder builder = new ImageLoader.Builder(this);
        builder.memoryCache(new MemoryCacheFactory(this));
        builder.diskCache(new DiskCacheFactory(this));
        // The image loader reuses the shared HTTP client, so its timeouts and builder settings
        // also apply to image downloads.
        builder.okHttpClient((OkHttpClient) this.httpClient.getValue());
        // Each call switches on one of the cache policies, so their order does not matter.
        builder.memoryCachePolicy(CachePolicy.ENABLED);
        builder.diskCachePolicy(CachePolicy.ENABLED);
        builder.networkCachePolicy(CachePolicy.ENABLED);
        // Keeps the other loader options and has the disk cache follow the servers' cache headers.
        builder.respectCacheHeaders(true);
        // No transition (no crossfade), hardware bitmaps allowed, and the ARGB_8888 bitmap config.
        builder.transitionFactory(Transition.Factory.NONE);
        builder.allowHardware(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        return builder.build();
    }

    public final class DatabaseProvider extends Lambda implements Function0 {
        @Override
        public final Object invoke() {
            return IPTVDatabase.Companion.getDatabase(ABHApplication.this);
        }

        public DatabaseProvider() {
            super(0);
        }
    }

    public final class RepositoryProvider extends Lambda implements Function0 {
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
        // Points the API service and BASE_URL at the stored server before any screen reads them.
        ServiceLocator.init();
        AppUpdater.CacheCleaner.INSTANCE.clearOldApks(this);
        // The server migration only runs when both server URLs are set
        if (!StringsKt.isBlank("https://cdn.primary.example/") && !StringsKt.isBlank("http://cdn.secondary.example/")) {
            // Runs off the main thread on a fresh IO scope that nothing cancels, so startup does
            // not wait for it to finish.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ServerMigrationContinuationKt.performServerMigration(this, continuation));
        }
        // Started right after the migration launch and not ordered against it; the two may run at
        // the same time.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> HistoryCleanupCoroutineKt.performHistoryCleanup(this, continuation));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) { if (currentActivity == activity) currentActivity = null; }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }
}
