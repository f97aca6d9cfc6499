package unnamed;

public final class StartStopObserver implements f50 {
    public final an0 target;

    public StartStopObserver(an0 target) {
        this.target = target;
    }

    @Override
    public final void m(h50 source, a50.a event) {
        an0 target = this.target;
        k20.f("this$0", target);
        boolean started = true;
        // Only ON_START and ON_STOP change the flag; all other lifecycle events leave it
        // unchanged.
        if (event != a50.a.ON_START) {
            started = false;
            if (event != a50.a.ON_STOP) {
                return;
            }
        }
        // True after ON_START, false after ON_STOP.
        target.f = started;
    }
}
