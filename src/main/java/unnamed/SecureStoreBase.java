package unnamed;

import java.io.Closeable;

public abstract class SecureStoreBase extends ProtectedStore implements Closeable {
    static {
        // These checks run once, when the class is first loaded.
        Intrinsics.f("baseKey", ProtectedStore.e_2);
        Intrinsics.f("safeCast", SafeCast.d);
    }
}
