/*
 * Coil Keyer that keys a File by its path, adding its last-modified time when enabled so that a
 * changed file gets a new key.
 */
package unnamed;

import java.io.File;

import coil.key.Keyer;
import coil.request.Options;

public final class FileKeyGenerator implements Keyer {
    public final boolean useFileLastModified;

    public FileKeyGenerator(boolean useFileLastModified) {
        this.useFileLastModified = useFileLastModified;
    }

    @Override
    public final String key(Object obj, Options requestOptions) {
        File file = (File) obj;
        if (this.useFileLastModified) {
            // For example, path /a/b.png modified at 1234 ms gives "/a/b.png:1234";
            // File.lastModified returns 0 for a missing file.
            return file.getPath() + ":" + file.lastModified();
        }
        return file.getPath();
    }
}
