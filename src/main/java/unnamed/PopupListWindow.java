package unnamed;

/**
 * appcompat's ListPopupWindow, whose drop-down list the library keeps package-private: only that
 * list, which SpinnerSelectionListener reads.
 */
public abstract class PopupListWindow {
    public PopupListView dropDownList;
}
