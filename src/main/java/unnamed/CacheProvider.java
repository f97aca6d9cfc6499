/*
 * Declares a disk cache backend that opens snapshots and editors over a file system, plus a
 * builder that creates Coil's RealDiskCache. build needs directory to be set, and it sizes the
 * cache from a fraction of the directory's whole volume.
 */
package unnamed;

import android.os.StatFs;

import java.io.Closeable;
import java.io.File;

import coil.disk.DiskCache;
import coil.disk.RealDiskCache;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import okio.FileSystem;
import okio.Path;

public interface CacheProvider {

    public interface Session extends Closeable {
        Path getDirectory();
        DiskCache.Editor getEditor();
        Path getTempDirectory();
    }

    DiskCache.Snapshot openSnapshot(String key);

    DiskCache.Editor openEditor(String str);

    FileSystem getFileSystem();

    public final class Builder {
        public final long minSize = 10485760;
        public final long maxSize = 262144000;
        public final CoroutineDispatcher dispatcher = Dispatchers.getIO();
        public Path directory = null;
        public double freeSpaceFraction = 0.02;
        public long fallbackSize;
        public final FileSystem fileSystem = FileSystem.SYSTEM;

        public final DiskCache build() {
            Path directoryProvider = this.directory;
            if (directoryProvider == null) {
                throw new IllegalStateException("directory == null".toString());
            }
            long size = this.fallbackSize;
            double fraction = this.freeSpaceFraction;
            long min = this.minSize;
            long max = this.maxSize;
            // Example: 0.02 of a 4 GiB volume (4294967296 bytes) is 85899345 bytes, which lies
            // inside 10485760 to 262144000. On a 32 GiB volume the product is clamped to
            // 262144000. A fraction of zero or less keeps fallbackSize.
            if (fraction > 0.0d) {
                try {
                    File file = directoryProvider.toFile();
                    // mkdir makes the path exist for StatFs, and its result is ignored. Any
                    // exception in this block leaves the cache at minSize.
                    file.mkdir();
                    StatFs statFs = new StatFs(file.getAbsolutePath());
                    size = RangesKt.coerceIn((long) (fraction * statFs.getBlockCountLong() * statFs.getBlockSizeLong()), min, max);
                } catch (Exception unused) {
                    size = min;
                }
            }
            return new RealDiskCache(size, directoryProvider, this.fileSystem, this.dispatcher);
        }
    }
}
