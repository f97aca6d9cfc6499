package unnamed;

import coil.disk.DiskCache;

public final class SharedHolder {
    /**
     * Static, so one value is shared by the whole process. It is null until something assigns it.
     */
    public static DiskCache cached;
    public static final SharedHolder INSTANCE = new SharedHolder();
}
