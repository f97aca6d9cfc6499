/*
 * Downloads one console's game catalogue and parses it into GamesActivity.Game objects inside a
 * coroutine. The URL is built from the base URL and the console key. The whole response is read as
 * UTF-8 and must be a JSON object whose "games" array holds one object per game. Any exception,
 * from the network, the JSON or a missing required field, yields an empty list rather than
 * propagating, so a failed download and an empty catalogue return the same empty result.
 */
package com.melbetra.iptv.ui.games;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Coroutine body that downloads the game catalogue for one console and turns it into a list of
 * GamesActivity.Game entries.
 */
@DebugMetadata(c = "com.melbetra.iptv.ui.games.GamesActivity$fetchGameList$2", f = "GamesActivity.kt", l = {}, m = "invokeSuspend")
public final class GameListFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $consoleKey;
    public final String $baseUrl;

    public GameListFetcher(String $consoleKey, String $baseUrl, Continuation<? super GameListFetcher> $completion) {
        super(2, (Continuation) $completion);
        this.$consoleKey = $consoleKey;
        this.$baseUrl = $baseUrl;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each start of the coroutine gets a fresh instance carrying the same console key and base
        // URL.
        return (Continuation<Unit>) (Continuation) new GameListFetcher(this.$consoleKey, this.$baseUrl, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        return ((GameListFetcher) (Object) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        List list;
        // Rethrows at once if the coroutine was resumed with a failure, before any network work.
        ResultKt.throwOnFailure(result);
        try {
            // For example, base "B" and key "snes" give "B/snes/games.json"; a trailing slash on
            // the base would produce a double slash.
            String url = this.$baseUrl + "/" + this.$consoleKey + "/games.json";
            // readBytes blocks the calling thread until the whole body has arrived and keeps it
            // all in memory, so this body must run off the main thread.
            String json = new String(TextStreamsKt.readBytes(new URL(url)), Charsets.UTF_8);
            JSONObject root = new JSONObject(json);
            JSONArray array = root.getJSONArray("games");
            list = new ArrayList<>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                // "name" and "file" are required: getString throws when either is absent, and the
                // catch then drops the entire list, not just this entry.
                String name = obj.getString("name");
                Intrinsics.checkNotNullExpressionValue("getString(...)", name);
                String file = obj.getString("file");
                Intrinsics.checkNotNullExpressionValue("getString(...)", file);
                // Optional fields fall back to 0 for size and to an empty string for cover, year
                // and genre.
                long size = obj.optLong("size", 0L);
                String cover = obj.optString("cover", "");
                Intrinsics.checkNotNullExpressionValue("optString(...)", cover);
                String year = obj.optString("year", "");
                Intrinsics.checkNotNullExpressionValue("optString(...)", year);
                String genre = obj.optString("genre", "");
                Intrinsics.checkNotNullExpressionValue("optString(...)", genre);
                list.add(new GamesActivity.Game(name, file, size, cover, year, genre));
            }
        } catch (Exception e) {
            list = EmptyList.INSTANCE;
        }
        return list;
    }
}
