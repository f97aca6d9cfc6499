package unnamed;

import androidx.media3.common.C;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

public final class TimeUnset {
  // Always reports an unset time.
  public static long getTimeUnsetUs(BandwidthMeter meter) {
    // The meter argument is ignored.
    return C.TIME_UNSET;
  }
}
