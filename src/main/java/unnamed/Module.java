package unnamed;

/**
 * What ModuleBinder implements, with the types its field and constructor name. No served library
 * class could be matched to them, and ModuleBinder uses none of their members, so they are empty.
 */
public interface Module {
    interface Box<T> {
    }

    interface Payload {
    }

    interface Factory {
    }
}
