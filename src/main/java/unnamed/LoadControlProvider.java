/*
 * Guava Supplier that builds a new DefaultLoadControl with default settings on each get() call.
 */
package unnamed;

import androidx.media3.exoplayer.DefaultLoadControl;

import com.google.common.base.Supplier;

public final class LoadControlProvider implements Supplier {
    @Override
    public final Object get() {
        return new DefaultLoadControl();
    }
}
