package com.melbetra.iptv.data.api

import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.data.model.Series
import com.melbetra.iptv.data.model.SeriesInfo
import com.melbetra.iptv.data.model.VODInfo
import com.melbetra.iptv.data.model.VODStream
import retrofit2.Response

/*
 * Kotlin calls XtreamApiService's methods (Java, with the continuation as the last parameter, as
 * Retrofit reads a suspend method) as suspend functions, but allows no named arguments on Java
 * methods. These give the parameters the names that the repositories pass by name, and call the
 * service's own method.
 */

suspend fun XtreamApiService.getVODCategories(username: String, password: String, action: String): Response<List<Category>> =
    getVODCategories(username, password, action)

/**
 * In each function here the positional call resolves to the service's member, since Kotlin prefers
 * a member over an extension with the same signature. The body therefore does not call itself.
 */
suspend fun XtreamApiService.getSeriesCategories(username: String, password: String, action: String): Response<List<Category>> =
    getSeriesCategories(username, password, action)

suspend fun XtreamApiService.getLiveStreamsByCategory(username: String, password: String, action: String, categoryId: String): Response<List<LiveStream>> =
    getLiveStreamsByCategory(username, password, action, categoryId)

suspend fun XtreamApiService.getVODStreams(username: String, password: String, action: String): Response<List<VODStream>> =
    getVODStreams(username, password, action)

suspend fun XtreamApiService.getVODStreamsByCategory(username: String, password: String, action: String, categoryId: String): Response<List<VODStream>> =
    getVODStreamsByCategory(username, password, action, categoryId)

/**
 * Arguments are passed on unchanged; the caller supplies action and the ids.
 */
suspend fun XtreamApiService.getVODInfo(username: String, password: String, action: String, vodId: Int): Response<VODInfo> =
    getVODInfo(username, password, action, vodId)

suspend fun XtreamApiService.getSeriesByCategory(username: String, password: String, action: String, categoryId: String): Response<List<Series>> =
    getSeriesByCategory(username, password, action, categoryId)

suspend fun XtreamApiService.getSeriesInfo(username: String, password: String, action: String, seriesId: Int): Response<SeriesInfo> =
    getSeriesInfo(username, password, action, seriesId)
