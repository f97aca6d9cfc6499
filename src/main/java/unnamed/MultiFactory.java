/*
 * One class stands in for many small Media3 callbacks. kind picks the behavior in the methods that
 * branch (fromBundle, createExtractors, apply), while the other methods do the same fixed thing
 * whatever kind is. Most methods forward to a stock Media3 factory, a constant, or a listener
 * call.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.ColorInfo;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PercentageRating;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.hls.HlsExtractorFactory;
import androidx.media3.exoplayer.hls.HlsMediaChunkExtractor;
import androidx.media3.exoplayer.hls.MediaParserHlsMediaChunkExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.flac.FlacExtractor;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.Ac4Extractor;
import androidx.media3.extractor.ts.TsExtractor;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Function;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class MultiFactory implements Bundleable.Creator, ListenerSet.Event, CacheKeyFactory, Consumer,
        DrmSessionManager.DrmSessionReference, HlsExtractorFactory, ExtractorsFactory, Id3Decoder.FramePredicate,
        // Pipeline.Stage and Mapper both stood for Guava's Function (apply). TextInputLayout.e, an
        // obfuscated Material type that none of these methods implement, is left out: the served
        // TextInputLayout has no such member.
        Function {
    /**
     * Fixed at construction. fromBundle uses 0 to 11, createExtractors uses 17 to 21, and apply
     * uses 0; any other value falls to the default branch of that switch.
     */
    public final int kind;

    public MultiFactory(int i) {
        this.kind = i;
    }

    /**
     * As a Consumer of a DRM event dispatcher, tells it the keys were restored; the argument must
     * be a DrmSessionEventListener.EventDispatcher or the cast throws.
     */
    @Override
    public final void accept(Object obj) {
        ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRestored();
    }

    @Override
    public final Object apply(Object obj) {
        // Only kind 0 builds an analytics collector; every other kind is the start-time key of
        // CuesWithTimingSubtitle's cue ordering.
        switch (this.kind) {
            case 0:
                return new DefaultAnalyticsCollector((Clock) obj);
            default:
                // CuesWithTimingSubtitle and that key are package-private in Media3 1.8.
                throw new UnsupportedOperationException("CuesWithTimingSubtitle is package-private in Media3");
        }
    }

    /**
     * Ignores kind and uses Media3's default key: the DataSpec's custom key if one is set,
     * otherwise its URI string.
     */
    @Override
    public final String buildCacheKey(DataSpec dataSpec) {
        return CacheKeyFactory.DEFAULT.buildCacheKey(dataSpec);
    }

    /**
     * HLS chunks are parsed through the MediaParser-based extractor factory, with every argument
     * passed on unchanged.
     */
    @Override
    public final HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List list, TimestampAdjuster timestampAdjuster, Map map, ExtractorInput extractorInput, PlayerId playerId) throws IOException {
        return MediaParserHlsMediaChunkExtractor.FACTORY.createExtractor(uri, format, list, timestampAdjuster, map, extractorInput, playerId);
    }

    /**
     * kind 17 yields the empty extractor set, 18 FLAC, 20 MP4, 21 AC-4, and 19 or any other value
     * MPEG-TS; for example, kind 5 gets the TS extractors.
     */
    @Override
    public final Extractor[] createExtractors() {
        switch (this.kind) {
            case 17:
                return ExtractorsFactory.EMPTY.createExtractors();
            case 18:
                return FlacExtractor.FACTORY.createExtractors();
            case 19:
            default:
                return TsExtractor.FACTORY.createExtractors();
            case 20:
                return Mp4Extractor.FACTORY.createExtractors();
            case 21:
                return Ac4Extractor.FACTORY.createExtractors();
        }
    }

    @Override
    public final boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // Mp3Extractor's required-ID3-frame predicate is private in Media3 1.8.
        throw new UnsupportedOperationException("Mp3Extractor's ID3 frame predicate is private in Media3");
    }

    /**
     * ExtractorsFactory's default ignores the URI and headers and calls the no-argument
     * createExtractors above, so kind picks the result here too.
     */
    @Override
    public final Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactory.super.createExtractors(uri, map);
    }

    /**
     * Kinds 0 to 11 each map to one Media3 type's static fromBundle. Kind 8, and any value outside
     * 0 to 11 such as 12, decodes a Cue.
     */
    @Override
    public final Object fromBundle(Bundle bundle) {
        switch (this.kind) {
            case 0:
                return AdPlaybackState.fromBundle(bundle);
            case 1:
                return ColorInfo.fromBundle(bundle);
            case 2:
                return Format.fromBundle(bundle);
            case 3:
                return MediaItem.AdsConfiguration.fromBundle(bundle);
            case 4:
                return MediaItem.LiveConfiguration.fromBundle(bundle);
            case 5:
                return MediaItem.RequestMetadata.fromBundle(bundle);
            case 6:
                return PercentageRating.fromBundle(bundle);
            case 7:
                return Player.Commands.fromBundle(bundle);
            case 8:
            default:
                return Cue.fromBundle(bundle);
            case 9:
                return Timeline.fromBundle(bundle);
            case 10:
                return TrackGroup.fromBundle(bundle);
            case 11:
                return Tracks.fromBundle(bundle);
        }
    }

    // Media3 1.8 gives ExtractorsFactory and HlsExtractorFactory these two defaults with unrelated
    // return types, so a class implementing both declares them; both defaults return the factory.
    @Override
    public final MultiFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
        // The argument is not stored, so setting a subtitle parser factory has no effect on the
        // extractors returned.
        return this;
    }

    @Override
    public final MultiFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int codecsToParseWithinGopSampleDependencies) {
        return this;
    }

    /**
     * As a ListenerSet event, tells each Player.Listener it is invoked on that the first frame was
     * rendered.
     */
    @Override
    public final void invoke(Object obj) {
        ((Player.Listener) obj).onRenderedFirstFrame();
    }

    /**
     * Releasing delegates to DrmSessionReference.EMPTY, the no-op reference.
     */
    @Override
    public final void release() {
        DrmSessionManager.DrmSessionReference.EMPTY.release();
    }
}
