package unnamed;

import java.lang.reflect.Method;

/**
 * What ServiceInvocationHandler hands a service call to: the call prepared for a method, run with
 * the call's arguments.
 */
public interface MethodDispatcher {
    ServiceCall resolve(Method method);

    interface ServiceCall {
        Object invoke(Object[] args) throws Throwable;
    }
}
