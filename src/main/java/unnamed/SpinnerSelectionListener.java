/*
 * Item-selection callback for a popup list: whenever a real item is chosen, it makes the popup's
 * drop-down list show its selection again.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final PopupListWindow popup;

    public SpinnerSelectionListener(PopupListWindow popupListWindow) {
        this.popup = popupListWindow;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // -1 marks no valid position, and the drop-down list may not exist yet, so both cases are
        // skipped.
        if (position != -1) {
            PopupListView listView = this.popup.dropDownList;
            if (listView != null) {
                listView.setListSelectionHidden(false);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
