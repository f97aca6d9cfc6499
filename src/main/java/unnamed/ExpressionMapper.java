package unnamed;

/**
 * Takes one argument, as super(1) declares.
 */
public final class ExpressionMapper extends Lambda implements Transform {
    public final CharSequence sequence;

    public ExpressionMapper(CharSequence charSequence) {
        super(1);
        this.sequence = charSequence;
    }

    @Override
    public final Object invoke(Object obj) {
        CharSequenceItem item = (CharSequenceItem) obj;
        // Rejects a null item before the lookup in the stored sequence.
        Intrinsics.f("it", item);
        return StringsKt.r1(this.sequence, item);
    }
}
