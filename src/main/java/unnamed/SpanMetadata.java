package unnamed;

/**
 * emoji2's TypefaceEmojiRasterizer, whose metadata item getter the library keeps package-private:
 * only that getter, which MetadataSpan reads.
 */
public interface SpanMetadata {
    MetadataTable getTable();
}
