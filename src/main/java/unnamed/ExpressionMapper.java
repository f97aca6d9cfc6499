/*
 * One-argument Kotlin lambda that maps an IntRange to the part of the captured character sequence
 * that the range covers.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class ExpressionMapper extends Lambda implements Transform {
    public final CharSequence sequence;

    public ExpressionMapper(CharSequence charSequence) {
        // Passing 1 to Lambda records the arity of one.
        super(1);
        this.sequence = charSequence;
    }

    @Override
    public final Object invoke(Object obj) {
        IntRange item = (IntRange) obj;
        Intrinsics.checkNotNullParameter(item, "it");
        // Both ends of the range are included, so 2..4 on "abcdef" gives "cde".
        return StringsKt.substring(this.sequence, item);
    }
}
