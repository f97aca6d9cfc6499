/*
 * Builds the OkHttpClient that ABHApplication's lazy httpClient field creates on first use and
 * hands to the image loader.
 */
package com.melbetra.iptv;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory extends Lambda implements Function0 {
    public static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory(0);

    @Override
    public final Object invoke() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A connection that takes more than 10 seconds to open fails the call, as does a read that
        // waits more than 15 seconds for data.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public OkHttpClientFactory(int i) {
        super(i);
    }
}
