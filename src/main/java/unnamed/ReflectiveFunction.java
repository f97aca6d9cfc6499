package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;

public class ReflectiveFunction extends PropertyReference0 implements Function0 {
    @Override
    public final KCallable computeReflected() {
        // Returns itself as the reflection object (kotlin-reflect is not on the class path).
        return Reflection.property0(this);
    }

    // The property getter, which R8 had merged into invoke.
    @Override
    public final Object get() {
        return invoke();
    }

    // Yields the simple class name of the referenced receiver
    @Override
    public final Object invoke() {
        return this.receiver.getClass().getSimpleName();
    }

    public ReflectiveFunction(Object obj) {
        super(obj);
    }
}
