/*
 * Gson reflection-access helpers: decide runs a class through a list of ReflectionAccessFilter
 * policies, and AccessChecker picks once, at class load, how to test whether a reflected member is
 * accessible. On Java 9 and later it calls AccessibleObject.canAccess through reflection;
 * otherwise, or if that method is missing, every member counts as accessible.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.List;

import com.google.gson.ReflectionAccessFilter;
import com.google.gson.internal.JavaVersion;

public final class TypeAccessResolver {
    // The first policy that is not indecisive wins; without one, access is allowed
    public static ReflectionAccessFilter.FilterResult decide(Class cls, List list) {
        // Policies are consulted in list order, so an earlier one overrides a later one; an empty
        // list allows access.
        for (ReflectionAccessFilter policy : (List<ReflectionAccessFilter>) list) {
            ReflectionAccessFilter.FilterResult decision = policy.check(cls);
            if (decision != ReflectionAccessFilter.FilterResult.INDECISIVE) {
                return decision;
            }
        }
        return ReflectionAccessFilter.FilterResult.ALLOW;
    }

    public static abstract class AccessChecker {
        public static final AccessChecker CHECKER;

        public abstract boolean canAccess(Object obj, AccessibleObject accessibleObject);

        static {
            AccessChecker accessChecker = null;
            if (JavaVersion.getMajorJavaVersion() >= 9) {
                try {
                    // Looked up reflectively because canAccess does not exist before Java 9, so a
                    // direct call would not link there.
                    final Method declaredMethod = AccessibleObject.class.getDeclaredMethod("canAccess", Object.class);
                    accessChecker = new AccessChecker() {
                        @Override
                        public boolean canAccess(Object obj, AccessibleObject accessibleObject) {
                            try {
                                return ((Boolean) declaredMethod.invoke(accessibleObject, obj)).booleanValue();
                            } catch (Exception e) {
                                // Reflection failures, including an exception thrown inside
                                // canAccess itself, are rethrown unchecked.
                                throw new RuntimeException("Failed invoking canAccess", e);
                            }
                        }
                    };
                } catch (NoSuchMethodException unused) {
                }
            }
            CHECKER = accessChecker != null ? accessChecker : new AccessChecker() {
                @Override
                public boolean canAccess(Object obj, AccessibleObject accessibleObject) {
                    return true;
                }
            };
        }
    }
}
