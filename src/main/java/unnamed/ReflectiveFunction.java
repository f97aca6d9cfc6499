package unnamed;

public class ReflectiveFunction extends ReflectiveBase implements Function0 {
    @Override
    public final z30 reflect() {
        // Returns itself as the reflection object.
        Kotlin.INSTANCE.getClass();
        return this;
    }

    // Yields the simple class name of the referenced receiver
    @Override
    public final Object invoke() {
        // Throws ClassCastException unless this is a TypeNameSource.SimpleNameReference.
        return ((TypeNameSource.SimpleNameReference) this).receiver.getClass().getSimpleName();
    }

    public ReflectiveFunction(Object obj) {
        super(obj);
    }
}
