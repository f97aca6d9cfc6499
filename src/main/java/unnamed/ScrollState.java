package unnamed;

public final class ScrollState {
    /**
     * Shared instance: disabled, value 0. Every field is final, so reuse is fine.
     */
    public static final ScrollState EMPTY = new ScrollState(false, 0);
    public final boolean isEnabled;
    public final int value;

    public ScrollState(boolean isEnabled, int value) {
        this.isEnabled = isEnabled;
        this.value = value;
    }
}
