package unnamed;

public final class FirstArgExtractor extends Lambda implements Transform {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final FirstArgExtractor INSTANCE = new FirstArgExtractor(1);

    // Returns the element only when it is a vf, otherwise null
    @Override
    public final Object invoke(Object obj) {
        // Input of any other type throws ClassCastException here.
        qf.a element = (qf.a) obj;
        if (element instanceof vf) {
            return (vf) element;
        }
        return null;
    }

    public FirstArgExtractor(int i) {
        super(i);
    }
}
