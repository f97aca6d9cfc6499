/*
 * Splitting iterator that passes the splitter and text to its parent and keeps its
 * SeparatorStrategy in owner.
 */
package unnamed;

public final class SearchMatchIterator extends StringSplitter.SplittingIterator {
    public final SeparatorStrategy owner;

    public SearchMatchIterator(SeparatorStrategy owner, StringSplitter matcher, CharSequence charSequence) {
        super(matcher, charSequence);
        this.owner = owner;
    }
}
