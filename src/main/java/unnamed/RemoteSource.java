package unnamed;

import java.util.regex.Pattern;

public final class RemoteSource extends MediaSourceBase {

    public final String mimeTypeString;
    public final long length;
    public final MetadataSource source;

    /**
     * The caller fixes the length; nothing here checks it against the bytes the source delivers.
     */
    public RemoteSource(String mimeTypeString, long length, BufferedMetadataSource source) {
        this.mimeTypeString = mimeTypeString;
        this.length = length;
        this.source = source;
    }

    @Override // unnamed.MediaSourceBase
    public final long length() {
        return this.length;
    }

    @Override // unnamed.MediaSourceBase
    public final MimeType parseMimeType() {
        // Stays null when no type string was given.
        MimeType mimeType = null;
        String str = this.mimeTypeString;
        if (str != null) {
            Pattern pattern = MimeType.PATTERN;
            try {
                // A parse failure is swallowed, so a bad header yields null rather than failing
                // the load.
                mimeType = ((MimeType.Companion) null).parse(str);
            } catch (IllegalArgumentException unused) {
                // malformed values leave the type unknown
            }
        }
        return mimeType;
    }

    @Override // unnamed.MediaSourceBase
    public final MetadataSource source() {
        return this.source;
    }
}
