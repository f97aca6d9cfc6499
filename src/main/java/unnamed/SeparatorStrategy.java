package unnamed;

import com.google.common.base.CharMatcher;

/**
 * Guava's Splitter.Strategy, which is private to com.google.common.base.Splitter: it holds the
 * separator that StringSplitter's iterator splits on.
 */
public final class SeparatorStrategy implements StringSplitter.SplitterConfig {
    public final CharMatcher separator;

    public SeparatorStrategy(CharMatcher separator) {
        this.separator = separator;
    }
}
