package unnamed;

import androidx.media3.exoplayer.DefaultLoadControl;

public final class LoadControlProvider implements su0 {
    @Override
    public final Object get() {
        // A fresh DefaultLoadControl on every call; instances are never shared.
        return new DefaultLoadControl();
    }
}
