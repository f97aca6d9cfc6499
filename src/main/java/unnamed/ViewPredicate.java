/*
 * Declares a single-method test on a View, plus an abstract Base with seven final subclasses that
 * have no state or behavior of their own.
 */
package unnamed;

import android.view.View;

public interface ViewPredicate {
    boolean test(View view);

    abstract class Base {
    }

    final class Variant1 extends Base {
    }

    final class Variant2 extends Base {
    }

    final class Variant3 extends Base {
    }

    final class Variant4 extends Base {
    }

    final class Variant5 extends Base {
    }

    final class Variant6 extends Base {
    }

    final class Variant7 extends Base {
    }
}
