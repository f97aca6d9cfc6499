package unnamed;

/**
 * emoji2's flatbuffer MetadataItem, a Table (ByteTable here) read by MetadataSpan.
 */
public class MetadataTable extends ByteTable {
}
