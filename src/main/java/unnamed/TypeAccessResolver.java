package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.List;

public final class TypeAccessResolver {
    // The first policy that is not indecisive wins; without one, access is allowed
    public static Policy.Decision decide(Class cls, List list) {
        // Policies are consulted in list order, so an earlier decision hides later ones; an empty
        // list yields ALLOW.
        for (Policy policy : (List<Policy>) list) {
            Policy.Decision decision = policy.check();
            if (decision != Policy.Decision.INDECISIVE) {
                return decision;
            }
        }
        return Policy.Decision.ALLOW;
    }

    public static abstract class AccessChecker {
        public static final AccessChecker CHECKER;

        public abstract boolean canAccess(Object obj, AccessibleObject accessibleObject);

        static {
            AccessChecker accessChecker = null;
            // canAccess exists from Java 9; looking it up reflectively lets this class load on
            // older runtimes too.
            if (Build2.javaVersion >= 9) {
                try {
                    final Method declaredMethod = AccessibleObject.class.getDeclaredMethod("canAccess", Object.class);
                    accessChecker = new AccessChecker() {
                        @Override
                        public boolean canAccess(Object obj, AccessibleObject accessibleObject) {
                            try {
                                return ((Boolean) declaredMethod.invoke(accessibleObject, obj)).booleanValue();
                            } catch (Exception e) {
                                // Reflection failures surface as unchecked exceptions rather than
                                // a false answer.
                                throw new RuntimeException("Failed invoking canAccess", e);
                            }
                        }
                    };
                } catch (NoSuchMethodException unused) {
                }
            }
            // Without canAccess every member counts as accessible.
            CHECKER = accessChecker != null ? accessChecker : new AccessChecker() {
                @Override
                public boolean canAccess(Object obj, AccessibleObject accessibleObject) {
                    return true;
                }
            };
        }
    }
}
