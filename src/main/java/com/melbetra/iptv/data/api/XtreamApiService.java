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

import unnamed.Continuation;
import unnamed.kl0;
import unnamed.wv;
import unnamed.yh0;

/**
 * Every call hits the same player_api.php endpoint; the action argument selects which data comes
 * back, and the other parameters go along as query values.
 */
public interface XtreamApiService {
    /**
     * Login sends no action parameter, only the credentials.
     */
    @wv("player_api.php")
    Object login(
        @yh0("username") String username,
        @yh0("password") String password,
        Continuation<? super kl0<LoginResponse>> continuation
    );

    /**
     * Username and password go with every call, so each request is authenticated by itself, with
     * no session.
     */
    @wv("player_api.php")
    Object getLiveCategories(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        Continuation<? super kl0<List<Category>>> continuation
    );

    @wv("player_api.php")
    Object getVODCategories(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        Continuation<? super kl0<List<Category>>> continuation
    );

    @wv("player_api.php")
    Object getSeriesCategories(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        Continuation<? super kl0<List<Category>>> continuation
    );

    @wv("player_api.php")
    Object getLiveStreams(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        Continuation<? super kl0<List<LiveStream>>> continuation
    );

    /**
     * categoryId is a String, so it goes out exactly as given.
     */
    @wv("player_api.php")
    Object getLiveStreamsByCategory(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        @yh0("category_id") String categoryId,
        Continuation<? super kl0<List<LiveStream>>> continuation
    );

    @wv("player_api.php")
    Object getVODStreams(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        Continuation<? super kl0<List<VODStream>>> continuation
    );

    @wv("player_api.php")
    Object getVODStreamsByCategory(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        @yh0("category_id") String categoryId,
        Continuation<? super kl0<List<VODStream>>> continuation
    );

    /**
     * vodId, seriesId and streamId are ints, unlike the String category ids.
     */
    @wv("player_api.php")
    Object getVODInfo(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        @yh0("vod_id") int vodId,
        Continuation<? super kl0<VODInfo>> continuation
    );

    @wv("player_api.php")
    Object getSeries(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        Continuation<? super kl0<List<Series>>> continuation
    );

    @wv("player_api.php")
    Object getSeriesByCategory(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        @yh0("category_id") String categoryId,
        Continuation<? super kl0<List<Series>>> continuation
    );

    @wv("player_api.php")
    Object getSeriesInfo(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        @yh0("series_id") int seriesId,
        Continuation<? super kl0<SeriesInfo>> continuation
    );

    /**
     * limit caps how many EPG entries are requested for one stream.
     */
    @wv("player_api.php")
    Object getShortEPG(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        @yh0("stream_id") int streamId,
        @yh0("limit") int limit,
        Continuation<? super kl0<EPGListing>> continuation
    );

    /**
     * Returns the same EPGListing type as getShortEPG but takes no limit.
     */
    @wv("player_api.php")
    Object getSimpleDataTable(
        @yh0("username") String username,
        @yh0("password") String password,
        @yh0("action") String action,
        @yh0("stream_id") int streamId,
        Continuation<? super kl0<EPGListing>> continuation
    );
}
