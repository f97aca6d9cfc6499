/*
 * Checks a cast to Kotlin's two-argument function type: checkFunction2Cast lets null and
 * acceptable values pass, and reports any other value through throwClassCastException, which
 * builds a message and throws.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.TypeIntrinsics;

public final class CastChecks {
    public static void checkFunction2Cast(Function2 function2) {
        if (function2 != null) {
            // A FunctionBase reports its arity, so only arity 2 passes; any other arity falls
            // through to the throw.
            if (function2 instanceof FunctionBase) {
                int arity = ((FunctionBase) function2).getArity();
                if (arity == 2) {
                    return;
                }
            } else if (!(function2 instanceof Function0) && !(function2 instanceof Transform)) {
                return;
            }
            throwClassCastException("kotlin.jvm.functions.Function2", function2);
            throw null;
        }
    }

    public static void throwClassCastException(String str, Object obj) {
        String typeName;
        if (obj == null) {
            typeName = "null";
        } else {
            typeName = obj.getClass().getName();
        }
        // For example: "java.lang.String cannot be cast to kotlin.jvm.functions.Function2".
        String message = typeName + " cannot be cast to " + str;
        ClassCastException classCastException = new ClassCastException(message);
        // Thrown through the stdlib's TypeIntrinsics, which trims its own frames from the trace (the
        // stdlib's trimming by class name is package-private).
        TypeIntrinsics.throwCce(classCastException);
        throw classCastException;
    }
}
