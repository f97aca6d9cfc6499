package unnamed;

/** A library view whose active state a posted callback switches off (DispatchRunnable2 case 1): only what that case calls. */
public interface StateToggle {
    void setActive(boolean active);
}
