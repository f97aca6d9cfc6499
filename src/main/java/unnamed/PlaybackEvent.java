package unnamed;

/**
 * The event that ProgressListener.notifyPosition takes. No served library class could be matched
 * to it, and nothing reads it, so it is empty.
 */
public interface PlaybackEvent {
}
