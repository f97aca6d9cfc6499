/*
 * Zero-argument function that parses the Content-Type header of a cached Coil response into an
 * OkHttp MediaType. It yields null when the header is absent or cannot be parsed.
 */
package unnamed;

import java.util.regex.Pattern;

import coil.network.CacheResponse;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.MediaType;

public final class ContentTypeLookup extends Lambda
  implements Function0 {
  public final CacheResponse owner;

  @Override
  public final Object invoke() {
    String header = owner.getResponseHeaders().get("Content-Type");
    MediaType mimeType;

    if (header != null) {
      try {
        // MediaType.get throws IllegalArgumentException for a malformed value such as "text"; that
        // case becomes null.
        mimeType = MediaType.get(header);
      } catch (IllegalArgumentException ignored) {
        mimeType = null;
      }
    } else {
      mimeType = null;
    }

    return mimeType;
  }

  public ContentTypeLookup(CacheResponse p) {
    super(0);
    owner = p;
  }
}
