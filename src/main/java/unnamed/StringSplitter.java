package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;
import com.google.common.collect.AbstractIterator;

/**
 * Splits with its separator strategy. Results come back as an unmodifiable list.
 */
public final class StringSplitter {
    public final CharMatcher trimmer;
    public final int limit;
    public final SplitterConfig strategy;

    public interface SplitterConfig {
    }

    public static abstract class SplittingIterator extends AbstractIterator<String> {
        public int limit;
        public final CharSequence sequence;
        public int offset = 0;
        public final CharMatcher trimmer;
        public final boolean omitEmpty;
        // Guava's splitting loop (with the separatorStart/separatorEnd that the strategy's iterator
        // gives it) is private to Splitter: the real Splitter on the strategy's separator, with this
        // iterator's trimmer and limit, does the matching.
        public final Iterator<String> pieces;

        public SplittingIterator(StringSplitter stringSplitter, CharSequence charSequence) {
            // Empty pieces are always kept, since omitEmpty is fixed at false. The limit is copied
            // from the splitter.
            this.trimmer = stringSplitter.trimmer;
            this.omitEmpty = false;
            this.limit = stringSplitter.limit;
            this.sequence = charSequence;
            this.pieces = Splitter.on(((SeparatorStrategy) stringSplitter.strategy).separator)
                    .trimResults(trimmer).limit(limit).split(charSequence).iterator();
        }

        @Override
        protected String computeNext() {
            return pieces.hasNext() ? pieces.next() : endOfData();
        }
    }

    public StringSplitter(SeparatorStrategy separatorStrategy) {
        this.strategy = separatorStrategy;
        this.trimmer = CharMatcher.none();
        // No cap on the number of pieces.
        this.limit = Integer.MAX_VALUE;
    }

    public final List<String> split(CharSequence sequence) {
        // getClass() fails fast with a NullPointerException on a null sequence.
        sequence.getClass();
        // Only a SeparatorStrategy can be passed to the constructor, so this cast holds.
        SeparatorStrategy separatorStrategy = (SeparatorStrategy) this.strategy;
        separatorStrategy.getClass();
        AbstractIterator<String> searchMatchIterator = new SearchMatchIterator(separatorStrategy, this, sequence);
        ArrayList arrayList = new ArrayList();
        while (searchMatchIterator.hasNext()) {
            arrayList.add(searchMatchIterator.next());
        }
        return Collections.unmodifiableList(arrayList);
    }
}
