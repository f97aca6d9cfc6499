/*
 * Dynamic proxy handler for the API service interface. Object methods run on the handler itself,
 * and default interface methods go to the default-method adapter when it reports support. Every
 * other call is resolved by the dispatcher into an object that is invoked with the arguments.
 */
package unnamed;

import com.melbetra.iptv.data.api.XtreamApiService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

public final class ServiceInvocationHandler implements InvocationHandler {
    public final MethodDispatcher serviceInvoker;
    public final Class serviceInterface;
    public final DefaultMethodAdapter defaultMethodHandler = DefaultMethodAdapter.current;
    public final Object[] noArgs = new Object[0];

    public ServiceInvocationHandler(MethodDispatcher methodDispatcher) {
        this.serviceInvoker = methodDispatcher;
        this.serviceInterface = XtreamApiService.class;
    }

    @Override
    @Nullable
    public final Object invoke(Object obj, Method method, @Nullable Object[] objArr) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, objArr);
        }
        // A call with no arguments arrives with a null array, so an empty array is substituted.
        if (objArr == null) {
            objArr = this.noArgs;
        }
        return (this.defaultMethodHandler.defaultMethodsSupported && method.isDefault()) ? this.defaultMethodHandler.invokeDefaultMethod(method, this.serviceInterface, obj, objArr) : this.serviceInvoker.resolve(method).invoke(objArr);
    }
}
