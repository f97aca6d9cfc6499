package unnamed;

/**
 * An end-icon delegate whose icon acts on a click (Material keeps its delegates package-private):
 * only what MultiActionClickListener case 4 calls.
 */
public interface ClickableDelegate {
    /**
     * Runs the icon's action when the end icon is clicked.
     */
    void handleClick();
}
