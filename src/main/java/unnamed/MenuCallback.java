/*
 * Callback contract for a menu builder, told when an item's action state changes and when an item
 * is clicked.
 */
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public interface MenuCallback {
  public void onMenuItemActionChanged(MenuBuilder menu, MenuItemImpl item);

  public void onMenuItemClick(MenuBuilder menu, MenuItem item);

}
