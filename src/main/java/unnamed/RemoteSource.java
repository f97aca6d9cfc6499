/*
 * OkHttp response body built from a ready source, a fixed length and an optional MIME type string
 * that is parsed on demand.
 */
package unnamed;

import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class RemoteSource extends ResponseBody {

    public final String mimeTypeString;
    public final long length;
    public final BufferedSource source;

    public RemoteSource(String mimeTypeString, long length, BufferedSource source) {
        this.mimeTypeString = mimeTypeString;
        this.length = length;
        this.source = source;
    }

    @Override // okhttp3.ResponseBody
    public final long contentLength() {
        // The stored length is returned unchanged, and OkHttp treats -1 as unknown.
        return this.length;
    }

    @Override // okhttp3.ResponseBody
    public final MediaType contentType() {
        MediaType mimeType = null;
        String str = this.mimeTypeString;
        if (str != null) {
            try {
                // Parsing runs on every call, and a null or malformed string yields null instead
                // of an exception.
                mimeType = MediaType.get(str);
            } catch (IllegalArgumentException unused) {
                // malformed values leave the type unknown
            }
        }
        return mimeType;
    }

    @Override // okhttp3.ResponseBody
    public final BufferedSource source() {
        return this.source;
    }
}
