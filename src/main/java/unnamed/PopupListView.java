package unnamed;

/**
 * appcompat's DropDownListView, which is package-private in the library: only the member that
 * SpinnerSelectionListener calls.
 */
public interface PopupListView {
    void setListSelectionHidden(boolean hidden);
}
