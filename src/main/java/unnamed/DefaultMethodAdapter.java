/*
 * One shared instance serves every caller, and its flag is fixed to true, so callers can always
 * take the default-method path.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Runs an interface's own (default) method body for ServiceInvocationHandler, through
 * InvocationHandler.invokeDefault.
 */
public final class DefaultMethodAdapter {
    public static final DefaultMethodAdapter current = new DefaultMethodAdapter();

    public final boolean defaultMethodsSupported = true;

    public Object invokeDefaultMethod(Method method, Class<?> serviceInterface, Object proxy, Object[] args) throws Throwable {
        // invokeDefault finds the declaring interface from the method itself and rethrows whatever
        // the default body throws.
        return InvocationHandler.invokeDefault(proxy, method, args);
    }
}
