package unnamed;

/**
 * Adds only the owner reference; the matching is left to the base iterator.
 */
public final class SearchMatchIterator extends SearchMatcher.MatchIterator {
    public final SearchOwner owner;

    public SearchMatchIterator(SearchOwner owner, SearchMatcher matcher, CharSequence charSequence) {
        super(matcher, charSequence);
        this.owner = owner;
    }
}
