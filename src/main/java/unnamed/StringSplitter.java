package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits with its separator strategy. Results come back as an unmodifiable list.
 */
public final class StringSplitter {
    public final SplitterFlags trimmer;
    public final int limit;
    public final SplitterConfig strategy;

    public interface SplitterConfig {
    }

    public static abstract class SplittingIterator extends ResumableIterator<String> {
        public int limit;
        public final CharSequence sequence;
        public int offset = 0;
        public final SplitterFlags trimmer;
        public final boolean omitEmpty;

        public SplittingIterator(StringSplitter stringSplitter, CharSequence charSequence) {
            // Empty pieces are always kept, since omitEmpty is fixed at false. The limit is copied
            // from the splitter.
            this.state = ResumableIterator.State.NOT_READY;
            this.trimmer = stringSplitter.trimmer;
            this.omitEmpty = false;
            this.limit = stringSplitter.limit;
            this.sequence = charSequence;
        }
    }

    public StringSplitter(SeparatorStrategy separatorStrategy) {
        this.strategy = separatorStrategy;
        this.trimmer = SplitterFlags.Preset.DEFAULT;
        // No cap on the number of pieces.
        this.limit = Integer.MAX_VALUE;
    }

    public final List<String> split(CharSequence sequence) {
        // getClass() fails fast with a NullPointerException on a null sequence.
        sequence.getClass();
        // Only a SeparatorStrategy can be passed to the constructor, so this cast holds.
        SeparatorStrategy separatorStrategy = (SeparatorStrategy) this.strategy;
        separatorStrategy.getClass();
        ResumableIterator<String> searchMatchIterator = new SearchMatchIterator(separatorStrategy, this, sequence);
        ArrayList arrayList = new ArrayList();
        while (searchMatchIterator.hasNext()) {
            arrayList.add((String) searchMatchIterator.next());
        }
        return Collections.unmodifiableList(arrayList);
    }
}
