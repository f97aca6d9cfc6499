package unnamed;

/**
 * Material's DropdownMenuEndIconDelegate, which the library keeps package-private, so it can't be
 * named from here: only the two fields and the end-icon setter that DismissListener uses.
 */
public abstract class bn {
    /** The dropdown popup was dismissed and must be shown again on the next click. */
    public boolean m;
    /** When the dropdown popup was last dismissed, in milliseconds. */
    public long o;

    /** Sets the end icon's checked state. */
    public abstract void t(boolean checked);
}
