/*
 * resolveReportedUri ignores the resolver and returns the given uri unchanged.
 */
package unnamed;

import android.net.Uri;

import androidx.media3.datasource.ResolvingDataSource;

public final class UriResolvers {
    public static Uri resolveReportedUri(ResolvingDataSource.Resolver resolver, Uri uri) {
        return uri;
    }
}
