/*
 * Both static helpers take an audio offload listener and a flag, but their bodies are empty, so
 * calling them has no effect.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;

public final class AudioOffloadListenerKt {
    public static void setSleepingForOffload(ExoPlayer.AudioOffloadListener listener, boolean sleeping) {
    }

    public static void setOffloadEnabled(ExoPlayer.AudioOffloadListener listener, boolean enabled) {
    }
}
