/*
 * Spinner adapter that also supplies a drop-down view theme and can refresh.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.SpinnerAdapter;

public interface ThemedDropDownAdapter extends SpinnerAdapter {
   public Resources.Theme getDropDownViewTheme();

   public void refresh();
}
