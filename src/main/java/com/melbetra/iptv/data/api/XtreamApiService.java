package com.melbetra.iptv.data.api;

import com.melbetra.iptv.data.model.Category;
import com.melbetra.iptv.data.model.EPGListing;
import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.data.model.LoginResponse;
import com.melbetra.iptv.data.model.Series;
import com.melbetra.iptv.data.model.SeriesInfo;
import com.melbetra.iptv.data.model.VODInfo;
import com.melbetra.iptv.data.model.VODStream;

import java.util.List;

import kotlin.coroutines.Continuation;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import unnamed.ServiceLocator;

public interface XtreamApiService {
    /**
     * This is the Java form of a suspend function: the trailing Continuation receives the result,
     * and the Object return is either the Response or the coroutine suspension marker. Kotlin
     * callers see it as suspend fun login(username, password).
     */
    @GET("player_api.php")
    Object login(
        @Query("username") String username,
        @Query("password") String password,
        Continuation<? super Response<LoginResponse>> continuation
    );

    /**
     * The three category calls share one signature and one return type and differ only in name, so
     * which categories come back depends on the action string the caller passes.
     */
    @GET("player_api.php")
    Object getLiveCategories(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        Continuation<? super Response<List<Category>>> continuation
    );

    @GET("player_api.php")
    Object getVODCategories(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        Continuation<? super Response<List<Category>>> continuation
    );

    @GET("player_api.php")
    Object getSeriesCategories(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        Continuation<? super Response<List<Category>>> continuation
    );

    @GET("player_api.php")
    Object getLiveStreams(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        Continuation<? super Response<List<LiveStream>>> continuation
    );

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null categoryId sends the
     * request without category_id.
     */
    @GET("player_api.php")
    Object getLiveStreamsByCategory(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        @Query("category_id") String categoryId,
        Continuation<? super Response<List<LiveStream>>> continuation
    );

    @GET("player_api.php")
    Object getVODStreams(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        Continuation<? super Response<List<VODStream>>> continuation
    );

    @GET("player_api.php")
    Object getVODStreamsByCategory(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        @Query("category_id") String categoryId,
        Continuation<? super Response<List<VODStream>>> continuation
    );

    /**
     * An int parameter is always sent, written in decimal, so vodId 1234 adds vod_id=1234.
     */
    @GET("player_api.php")
    Object getVODInfo(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        @Query("vod_id") int vodId,
        Continuation<? super Response<VODInfo>> continuation
    );

    @GET("player_api.php")
    Object getSeries(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        Continuation<? super Response<List<Series>>> continuation
    );

    @GET("player_api.php")
    Object getSeriesByCategory(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        @Query("category_id") String categoryId,
        Continuation<? super Response<List<Series>>> continuation
    );

    @GET("player_api.php")
    Object getSeriesInfo(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        @Query("series_id") int seriesId,
        Continuation<? super Response<SeriesInfo>> continuation
    );

    /**
     * Both ints are always present, so streamId 42 and limit 4 add stream_id=42&limit=4 after the
     * credentials and action.
     */
    @GET("player_api.php")
    Object getShortEPG(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        @Query("stream_id") int streamId,
        @Query("limit") int limit,
        Continuation<? super Response<EPGListing>> continuation
    );

    /**
     * This has the same shape and response type as getShortEPG but no limit parameter, so the
     * action the caller passes decides which listing comes back.
     */
    @GET("player_api.php")
    Object getSimpleDataTable(
        @Query("username") String username,
        @Query("password") String password,
        @Query("action") String action,
        @Query("stream_id") int streamId,
        Continuation<? super Response<EPGListing>> continuation
    );

    /**
     * The shared service of {@link ServiceLocator}: it follows the active server (primary or
     * backup), so every caller of create() talks to the same place.
     */
    static XtreamApiService create() {
        return ServiceLocator.getApiService();
    }

    /** Sets the primary server, which is kept as the stored server for later starts. */
    static void setBaseUrl(String url) {
        ServiceLocator.setPrimaryUrl(url);
    }

    /** The base URL of the active server, ending in '/'. */
    static String getBaseUrl() {
        return ServiceLocator.getBaseUrl();
    }

    /** "host:8080" becomes "http://host:8080/": a scheme and one trailing slash. */
    static String normalizeBaseUrl(String url) {
        return ServiceLocator.normalize(url);
    }

    /** A login answered: the next calls stay on the server that answered it. */
    static void onLoginSuccess() {
        ServiceLocator.resetFailures();
    }

    /** Drops pooled connections after a network error, so the next call opens a fresh one. */
    static void clearCaches() {
        ServiceLocator.resetConnections();
    }
}
