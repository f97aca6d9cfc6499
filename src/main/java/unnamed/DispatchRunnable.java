/*
 * Packs a target, an argument and an int index into a Runnable so a callback can be posted now and
 * made later. The kind field picks which callback run makes. Kind 0 tells a DRM listener that a
 * session was acquired, using the dispatcher's window index and media period id. Every other kind
 * hands the index and argument to a profile-installer diagnostics callback.
 */
package unnamed;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.profileinstaller.ProfileInstaller;

import java.io.Serializable;

public final class DispatchRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Always sets kind 0, so run takes the DRM-acquired branch.
     */
    public DispatchRunnable(DrmSessionEventListener.EventDispatcher target, DrmSessionEventListener argument, int index) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
        this.index = index;
    }

    /**
     * Kind picks the branch in run, so the target's type must match it; a mismatch fails with
     * ClassCastException when run executes, not here.
     */
    public DispatchRunnable(Object target, int index, Serializable argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        int index = this.index;
        Object target = this.target;
        switch (kind) {
            case 0:
                DrmSessionEventListener.EventDispatcher eventDispatcher = (DrmSessionEventListener.EventDispatcher) target;
                DrmSessionEventListener drmSessionEventListener = (DrmSessionEventListener) argument;
                drmSessionEventListener.onDrmSessionAcquired(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, index);
                return;
            case 1:
                // Stood for DeviceProfileWriter's result lambda, which reads the writer's private
                // DiagnosticsCallback; no public member reaches it, so the target is that callback.
                ((ProfileInstaller.DiagnosticsCallback) target).onResultReceived(index, argument);
                return;
            default:
                // Any kind other than 0 and 1 makes the same call as kind 1.
                ProfileInstaller.DiagnosticsCallback callback = (ProfileInstaller.DiagnosticsCallback) target;
                callback.onResultReceived(index, argument);
                return;
        }
    }
}
