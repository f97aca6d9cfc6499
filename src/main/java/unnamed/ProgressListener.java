/*
 * Callback reporting a playback position along with its PlaybackEvent.
 */
package unnamed;

public interface ProgressListener {

    void notifyPosition(long position, PlaybackEvent playbackEvent);
}
