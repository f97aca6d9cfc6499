package com.melbetra.iptv;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import unnamed.LambdaBase;
import okhttp3.OkHttpClient;

/**
 * Builds the shared HTTP client that ABHApplication creates lazily on first use.
 */
public final class OkHttpClientFactory extends LambdaBase implements Function0 {
    public static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory(0);

    @Override
    public final Object invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Sets two timeouts, 10 s and then 15 s; together with the flag below, they apply to every
        // request through the shared client.
        builder.connectTimeout(10L, timeUnit);
        builder.readTimeout(15L, timeUnit);
        builder.retryOnConnectionFailure(true);
        return new OkHttpClient(builder);
    }

    public OkHttpClientFactory(int i) {
        super(i);
    }
}
