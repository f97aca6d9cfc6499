package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ReflectionCache {
    // Null when the running platform does not offer the method
    public static final Method removeOnCancelPolicyMethod;

    static {
        Method method;
        try {
            // Looked up once; any failure, including a missing method, leaves the field null.
            method = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", Boolean.TYPE);
        } catch (Throwable unused) {
            method = null;
        }
        removeOnCancelPolicyMethod = method;
    }
}
