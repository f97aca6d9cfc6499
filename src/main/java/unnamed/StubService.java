/*
 * Service that cannot be bound: onBind always throws UnsupportedOperationException. START_FLAGS is
 * 0, and Flags.value returns 512.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class StubService extends Service {

  public static final int START_FLAGS;

  static {
      START_FLAGS = 0;
  }

  @Override
  public final IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException();
  }

  public static final class Flags {
    public static int value() {
      return 512;
    }
  }
}
