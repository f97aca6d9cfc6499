package unnamed;

import java.util.regex.Pattern;

public final class ContentTypeLookup extends Lambda
  implements Function0 {
  public final Request owner;

  /**
   * Returns null when there is no Content-Type header or when parsing throws
   * IllegalArgumentException.
   */
  @Override
  public final Object invoke() {
    String header = owner.headers.get("Content-Type");
    MimeType mimeType;

    if (header != null) {
      Pattern pattern = MimeType.TYPE_PATTERN;
      try {
        mimeType = ((MimeType.MimeTypeParser) null).parse(header);
      } catch (IllegalArgumentException ignored) {
        mimeType = null;
      }
    } else {
      mimeType = null;
    }

    return mimeType;
  }

  public ContentTypeLookup(Request p) {
    super(0);
    owner = p;
  }
}
