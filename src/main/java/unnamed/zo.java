package unnamed;

public abstract class zo extends xo {

    public abstract Thread x0();

    public void y0(long timeMillis, yo.b task) {
        // Delegates the delayed task to gj.l with its time and task unchanged.
        gj.l.D0(timeMillis, task);
    }

}
