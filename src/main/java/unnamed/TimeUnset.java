package unnamed;

import androidx.media3.exoplayer.upstream.BandwidthMeter;

public final class TimeUnset {
  // Always reports an unset time.
  public static long getTimeUnsetUs(BandwidthMeter meter) {
    // The meter argument is ignored.
    return -9223372036854775807L;
  }
}
