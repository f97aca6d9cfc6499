/*
 * Key for a view's window. Two wrappers are equal when the WindowIds captured at construction are
 * equal, and the hash follows the WindowId.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

public final class WindowIdWrapper implements WindowIdKey {
  public final WindowId windowId;

  public WindowIdWrapper(View view) {
    this.windowId = view.getWindowId();
  }

  @Override
  public final boolean equals(Object other) {
    return other instanceof WindowIdWrapper && ((WindowIdWrapper) other).windowId.equals(windowId);
  }

  @Override
  public final int hashCode() {
    return windowId.hashCode();
  }
}
